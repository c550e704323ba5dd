/*
 * Builds region lists from mapper rows, each a map with at least code and name: all provinces, a
 * province's cities with their districts nested under childList, or a match by code or name. A
 * first flag of true trims administrative suffixes from names through setRegionName. getAllAddr
 * combines these lookups into a map from a region name to the set of names under it.
 */
package com.torvarex.haihe.backStageManagement.service;

import com.torvarex.haihe.backStageManagement.mapper.HaiheAreaMapper;
import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.i18n.MessageSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

/**
 * @Description：地区管理接口
 */
@Service
public class RegionService {

    private static final Logger log = LogManager.getLogger(RegionService.class);

    @Autowired
    private HaiheAreaMapper haiheAreaMapper;


    /**
     * 根据上级编码查找地域信息
     *
     * @param code
     */
    @Cacheable(value = "redis#3600", key = "#root.methodName+#code+T(java.util.Arrays).toString(#flags)", unless = "#result == null")
    public CodeResult<List<Map<String, Object>>> getAddrTree(String code, Boolean... flags) {
        // Blank input (null, empty or whitespace) returns params_error wrapped as success, with an
        // empty list.
        if (StringUtils.isBlank(code)) {
            log.error(MessageSource.getMsg("params_error"));
            return CodeResult.SUCCESSRESULT("params_error", new ArrayList<Map<String, Object>>(1));
        }
        /*判断是否是省级：有市级数据时查询市级及其区县，否则直接查询区县*/
        Integer provinceCode = null;
        try {
            // "44" parses; "44a" or a value beyond int range falls into the catch and returns the
            // same params_error result.
            provinceCode = Integer.valueOf(code);
        } catch (Exception e) {
            log.error(MessageSource.getMsg("params_error"));
            e.printStackTrace();
            return CodeResult.SUCCESSRESULT("params_error", new ArrayList<Map<String, Object>>(1));
        }
        List<Map<String, Object>> mapList = new ArrayList<>(16);
        // A non-empty city list marks the code as a province, and each city gets its districts,
        // giving a two-level tree.
        List<Map<String, Object>> city = haiheAreaMapper.getCity(provinceCode);
        if (city != null && !city.isEmpty()) {
            for (Map<String, Object> objectMap : city) {
                // Each city row's code must be a String of digits; it keys the district lookup.
                Integer cityCode = Integer.valueOf((String) objectMap.get("code"));
                List<Map<String, Object>> district = haiheAreaMapper.getDistrict(cityCode);
                objectMap.put("childList", district);
            }
            mapList.addAll(city);
        } else {
            // Without cities the code is used directly as a parent of districts, which are
            // returned flat with no childList.
            List<Map<String, Object>> district = haiheAreaMapper.getDistrict(provinceCode);
            mapList.addAll(district);
        }
        // An empty result is still SUCCESS; it is only logged as data_empty.
        if (mapList.isEmpty()) {
            log.error(MessageSource.getMsg("data_empty"));
            return new CodeResult<>(CodeResult.Code.SUCCESS, new ArrayList<Map<String, Object>>(1));
        }
        // Trimming touches only the top-level rows; names inside childList keep their suffixes.
        if ((flags != null) && flags.length > 0 && flags[0]) {
            setRegionName(mapList);
        }
        return new CodeResult<>(CodeResult.Code.SUCCESS, mapList);
    }

    /**
     * 获取所有的省级地域信息
     */
    @Cacheable(value = "redis#604800", key = "#root.methodName+#root.targetClass+T(java.util.Arrays).toString(#flags)", unless = "#result == null")
    public CodeResult<List<Map<String, Object>>> getProvinces(Boolean... flags) {
        List<Map<String, Object>> provinces = haiheAreaMapper.getProvinces();
        // Null and empty mapper results both give an empty SUCCESS list.
        if (provinces != null && !provinces.isEmpty()) {
            if ((flags != null) && flags.length > 0 && flags[0]) {
                setRegionName(provinces);
            }
            return new CodeResult<>(CodeResult.Code.SUCCESS, provinces);
        } else {
            log.error(MessageSource.getMsg("data_empty"));
            return new CodeResult<>(CodeResult.Code.SUCCESS, new ArrayList<>());
        }
    }

    public CodeResult<List<Map<String, Object>>> getAddr(Map<String, String> map, Boolean... flags) {
        String name = map.get("name");
        String code = map.get("code");

        // No empty check follows, so whatever the mapper returns, null included, is wrapped;
        // setRegionName skips a null list.
        List<Map<String, Object>> addr = haiheAreaMapper.getAddr(code, name);
        if ((flags != null) && flags.length > 0 && flags[0]) {
            setRegionName(addr);
        }
        return new CodeResult<>(CodeResult.Code.SUCCESS, addr);
    }

    /**
     * 根据输入的地区名获取所有的地区信息
     *
     * @param regionNames
     */
    @Cacheable(value = "redis#604800", unless = "#result == null")
    public Map<String, Set<String>> getAllAddr(List<String> regionNames, String regionCode, String regionType) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<String, Set<String>> namesByRegion = new HashMap<>();
        // Neither names nor a code: every province is expanded into its tree plus itself, e.g. a
        // province with cities A and B maps to {A, B, province}.
        if (regionNames.isEmpty() && StringUtils.isBlank(regionCode)) {
            result.addAll(getProvinces(true).getResult());
            result.forEach(x -> {
                List<Map<String, Object>> regions = getAddrTree(x.get("code").toString(), true).getResult();
                regions.add(x);
                // Keys are trimmed names; when two rows trim to the same name, the later put
                // replaces the earlier set.
                namesByRegion.put((String) x.get("name"), regions.stream().map(y -> y.get("name").toString()).collect(Collectors.toSet()));
            });
        } else if (!regionNames.isEmpty()) {
            // Each name is matched by getAddr with trimming, and every matched row is then
            // expanded like a province.
            for (String regionName : regionNames) {
                result.addAll(getAddr(new HashMap<String, String>() {
                    private static final long serialVersionUID = -4114582448443599672L;

                    {
                        put("name", regionName);
                    }
                }, true).getResult());
            }
            result.forEach(x -> {
                List<Map<String, Object>> regions = getAddrTree(x.get("code").toString(), true).getResult();
                regions.add(x);
                namesByRegion.put((String) x.get("name"), regions.stream().map(y -> y.get("name").toString()).collect(Collectors.toSet()));
            });
        } else {
            // Only a code is given, so its direct children are fetched with trimmed names.
            result.addAll(getAddrTree(regionCode, true).getResult());
            // Without regionType, the region's own row is looked up and everything is grouped
            // under its name; otherwise each child maps only to itself, e.g. A -> {A}, B -> {B}.
            if (StringUtils.isBlank(regionType)) {
                List<Map<String, Object>> regions = getAddr(new HashMap<String, String>() {
                    private static final long serialVersionUID = -4114582448443599672L;

                    {
                        put("code", regionCode);
                    }
                }, true).getResult();
                result.addAll(regions);
                // The first row matched for regionCode supplies the key; the set holds the
                // children plus the matched rows.
                namesByRegion.put(regions.get(0).get("name").toString(), result.stream().map(x -> x.get("name").toString()).collect(Collectors.toSet()));
            } else {
                result.forEach(x ->
                        namesByRegion.put((String) x.get("name"), new HashSet<String>() {
                            private static final long serialVersionUID = 4366603200725713615L;

                            {
                                add(x.get("name").toString());
                            }
                        })
                );

            }
        }
        return namesByRegion;
    }

    /**
     * 修改地区的名称
     *
     * @param list
     */
    public static void setRegionName(List<Map<String, Object>> list) {
        // Names are replaced in place, so the caller's list and maps carry the change.
        if (list != null) {
            for (Map<String, Object> map : list) {
                String name = map.get("name").toString();
                // At most one suffix is removed: 广东省 becomes 广东 and 北京市 becomes 北京. The longer
                // suffixes ending in 区 are tested before the bare 区, so 西藏自治区 becomes 西藏, not
                // 西藏自治.
                if (name.endsWith("省")) {
                    name = name.substring(0, name.lastIndexOf("省"));
                } else if (name.endsWith("市")) {
                    name = name.substring(0, name.lastIndexOf("市"));
                } else if (name.endsWith("自治区")) {
                    name = name.substring(0, name.lastIndexOf("自治区"));
                } else if (name.endsWith("自治州")) {
                    name = name.substring(0, name.lastIndexOf("自治州"));
                } else if (name.endsWith("特别行政区")) {
                    name = name.substring(0, name.lastIndexOf("特别行政区"));
                } else if (name.endsWith("区")) {
                    name = name.substring(0, name.lastIndexOf("区"));
                }
                map.put("name", name);
            }
        }
    }

}
