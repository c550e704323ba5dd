/*
 * Looks up administrative regions through HaiheAreaMapper as lists of maps carrying code and name,
 * and caches several results with Spring's @Cacheable. getAddrTree builds, under a code, either a
 * city list with districts or a flat district list. getProvinces lists provinces and getAddr
 * searches by code or name; in all three, a first flag of true strips administrative suffixes from
 * top-level names through setRegionName. getAllAddr combines them into a map from a region name to
 * the names within it, and clearRegion deletes cached entries by key pattern.
 */
package com.torvarex.haihe.configService.service;

import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.cache.RedisUtil;
import com.torvarex.haihe.common.i18n.MessageSource;
import com.torvarex.haihe.configService.mapper.HaiheAreaMapper;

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

@Service
public class RegionService {
    private static final Logger log = LogManager.getLogger(RegionService.class);
    @Autowired
    private HaiheAreaMapper haiheAreaMapper;

    @Autowired
    private RedisUtil redisUtil;

    /**
     * The key is the method name plus code, followed by "trim" when the first flag asks for
     * trimmed names (the cache sees the values of flags as further arguments). Error results are
     * non-null, so they are cached too.
     */
    @Cacheable(value = "redis#3600", key = "#root.methodName+#code+(#root.args.length > 1 && #root.args[1] ? 'trim' : '')", unless = "#result == null")
    public CodeResult<List<Map<String, Object>>> getAddrTree(String code, Boolean... flags) {
        // A blank or non-numeric code returns an empty list under the params_error message key
        // through SUCCESSRESULT, not a failed result.
        if (StringUtils.isBlank(code)) {
            log.error(MessageSource.getMsg("params_error"));
            return CodeResult.SUCCESSRESULT("params_error", new ArrayList(1));
        }
        Integer provinceCode = null;
        try {
            provinceCode = Integer.valueOf(code);
        } catch (Exception e) {
            log.error(MessageSource.getMsg("params_error"));
            e.printStackTrace();
            return CodeResult.SUCCESSRESULT("params_error", new ArrayList(1));
        }
        List<Map<String, Object>> mapList = new ArrayList(16);
        // The code is first read as a province, and each city found gets its districts under
        // childList.
        List<Map<String, Object>> city = haiheAreaMapper.getCity(provinceCode);
        if (city != null && !city.isEmpty()) {
            for (Map<String, Object> objectMap : city) {
                // City codes come back as strings and are converted before the district query.
                Integer cityCode = Integer.valueOf((String) objectMap.get("code"));
                List<Map<String, Object>> district = haiheAreaMapper.getDistrict(cityCode);
                objectMap.put("childList", district);
            }
            mapList.addAll(city);
        } else {
            // With no cities, the code is used as a city code and its districts are returned flat,
            // without childList.
            List<Map<String, Object>> district = haiheAreaMapper.getDistrict(provinceCode);
            mapList.addAll(district);
        }

        if (mapList.isEmpty()) {
            log.error(MessageSource.getMsg("data_empty"));
            return new CodeResult(CodeResult.Code.SUCCESS, new ArrayList(1));
        }
        // Names are shortened only in the top-level maps, so district names inside childList keep
        // their suffixes.
        if (flags != null && flags.length > 0 && flags[0]) {
            setRegionName(mapList);
        }
        return new CodeResult(CodeResult.Code.SUCCESS, mapList);
    }


    /**
     * 获取省级行政区
     */
    @Cacheable(value = "redis#86400", key = "#root.methodName+#root.targetClass+(#root.args.length > 0 && #root.args[0] ? 'trim' : '')", unless = "#result == null")
    public CodeResult<List<Map<String, Object>>> getProvinces(Boolean... flags) {
        // The cache key adds "trim" when the first flag is true, so trimmed and full lists are
        // cached apart.
        List<Map<String, Object>> provinces = haiheAreaMapper.getProvinces();
        if (provinces != null && !provinces.isEmpty()) {
            if (flags != null && flags.length > 0 && flags[0]) {
                setRegionName(provinces);
            }

            return new CodeResult(CodeResult.Code.SUCCESS, provinces);
        }
        log.error(MessageSource.getMsg("data_empty"));
        // A null or empty result from the mapper still gives a success code with an empty list.
        return new CodeResult(CodeResult.Code.SUCCESS, new ArrayList<>());
    }


    public CodeResult<List<Map<String, Object>>> getAddr(Map<String, String> map, Boolean... flags) {

        String name = map.get("name");
        String code = map.get("code");
        // A blank code is passed as null together with the name. A non-numeric code throws
        // NumberFormatException, and map must not be null.
        List<Map<String, Object>> addr = haiheAreaMapper.getAddr(StringUtils.isNotBlank(code) ? Integer.valueOf(code) : null, name);
        if (flags != null && flags.length > 0 && flags[0]) {
            setRegionName(addr);
        }

        return new CodeResult(CodeResult.Code.SUCCESS, addr);

    }

    /**
     * With a code, the patterns follow the getAddrTree cache key: code 110000 covers keys ending
     * in ::getAddrTree110000 and ::getAddrTree110000trim. Without a code, the wildcards cover
     * every code.
     */
    public CodeResult clearRegion(String code) {
        if (StringUtils.isNotBlank(code)) {
            redisUtil.delByListKey("*::getDistrict" + code);
            redisUtil.delByListKey("*::getCity" + code);
            redisUtil.delByListKey("*::getAddr" + code);
            redisUtil.delByListKey("*::getAddrTree" + code);
            redisUtil.delByListKey("*::getAddrTree" + code + "trim");
            return new CodeResult(CodeResult.Code.SUCCESS, "success");
        }
        redisUtil.delByListKey("*::getDistrict*");
        redisUtil.delByListKey("*::getCity*");
        redisUtil.delByListKey("*::getAddr*");
        redisUtil.delByListKey("*::getAddrTree*");
        return new CodeResult(CodeResult.Code.SUCCESS, "success");
    }

    /**
     * Works in three modes. With no names and no code, each province maps to its trimmed name plus
     * every top-level name in its tree. With names, each region getAddr finds maps the same way
     * and regionCode is ignored. With only a code, the region getAddr returns for it maps to the
     * tree's top-level names plus those getAddr returns; when regionType is set, each top-level
     * region under the code maps to just its own name instead. regionNames must not be null.
     */
    @Cacheable(value = "redis#604800", unless = "#result == null")
    public Map<String, Set<String>> getAllAddr(List<String> regionNames, String regionCode, String regionType) {
        List<Map<String, Object>> result = new ArrayList<>();
        Map<String, Set<String>> namesByRegion = new HashMap<>();
        if (regionNames.isEmpty() && StringUtils.isBlank(regionCode)) {
            result.addAll(getProvinces(true).getResult());
            result.forEach(x -> {
                List<Map<String, Object>> regions = getAddrTree(x.get("code").toString(), true).getResult();
                // Adding the region to its own list puts its name in its set, so a province A with
                // cities B and C maps A to {A, B, C}.
                regions.add(x);
                namesByRegion.put((String) x.get("name"), regions.stream().map(y -> y.get("name").toString()).collect(Collectors.toSet()));
            });
        } else if (!regionNames.isEmpty()) {
            for (String regionName : regionNames) {
                result.addAll(getAddr(new HashMap<String, String>() {{
                    put("name", regionName);
                }}, true).getResult());
            }
            result.forEach(x -> {
                List<Map<String, Object>> regions = getAddrTree(x.get("code").toString(), true).getResult();
                regions.add(x);
                namesByRegion.put((String) x.get("name"), regions.stream().map(y -> y.get("name").toString()).collect(Collectors.toSet()));
            });

        } else {
            result.addAll(getAddrTree(regionCode, true).getResult());
            if (StringUtils.isBlank(regionType)) {
                List<Map<String, Object>> regions = getAddr(new HashMap<String, String>() {{
                    put("code", regionCode);
                }}, true).getResult();
                result.addAll(regions);
                // regions.get(0) throws when getAddr finds nothing for the code; otherwise the
                // first match's name keys the set of all collected names.
                namesByRegion.put((String) regions.get(0).get("name"), result.stream().map(x -> x.get("name").toString()).collect(Collectors.toSet()));
            } else {
                result.forEach(x -> {
                    namesByRegion.put((String) x.get("name"), new HashSet<String>() {{
                        add(x.get("name").toString());
                    }});
                });
            }
        }
        return namesByRegion;
    }

    /**
     * Removes at most one suffix from each name, in place, and each map must carry a non-null
     * name. Longer suffixes are tested before shorter ones they end with, so 广西壮族自治区 becomes 广西,
     * and a name ending in 自治县 loses all of 自治县, not just 县.
     */
    public static void setRegionName(List<Map<String, Object>> list) {
        if (list != null) {
            for (Map<String, Object> map : list) {
                String name = map.get("name").toString();
                if (name.endsWith("省")) {
                    name = name.substring(0, name.lastIndexOf("省"));
                } else if (name.endsWith("市")) {
                    name = name.substring(0, name.lastIndexOf("市"));
                } else if (name.endsWith("回族自治区")) {
                    name = name.substring(0, name.lastIndexOf("回族自治区"));
                } else if (name.endsWith("壮族自治区")) {
                    name = name.substring(0, name.lastIndexOf("壮族自治区"));
                } else if (name.endsWith("维吾尔自治区")) {
                    name = name.substring(0, name.lastIndexOf("维吾尔自治区"));
                } else if (name.endsWith("自治区")) {
                    name = name.substring(0, name.lastIndexOf("自治区"));
                } else if (name.endsWith("自治县")) {
                    name = name.substring(0, name.lastIndexOf("自治县"));
                } else if (name.endsWith("自治州")) {
                    name = name.substring(0, name.lastIndexOf("自治州"));
                } else if (name.endsWith("特别行政区")) {
                    name = name.substring(0, name.lastIndexOf("特别行政区"));
                } else if (name.endsWith("区")) {
                    name = name.substring(0, name.lastIndexOf("区"));
                } else if (name.endsWith("县")) {
                    name = name.substring(0, name.lastIndexOf("县"));
                }
                map.put("name", name);
            }

        }
    }


}
