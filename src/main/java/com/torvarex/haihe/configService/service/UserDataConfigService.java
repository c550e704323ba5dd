/*
 * Reads and edits per-tenant JSON configuration documents whose top-level members are arrays of
 * entries carrying code, name and type. getDataConfig loads the tenant's row through
 * selectByPrimaryKey, which falls back to the shared "default" row with id "1" for the same
 * dpCode, and parses its data with fastjson. updateConfig takes that parsed document, adds,
 * renames or deletes the entries matched by code using JsonPath, and writes the whole document
 * back as the tenant's own row. Deletes first go through exitData, which refuses while plans or
 * collected articles still use the code. A static helper sets a value at a JSON Pointer and
 * creates any missing parent containers.
 */
package com.torvarex.haihe.configService.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.common.Exception.CustomException;
import com.torvarex.haihe.configService.entity.DataConfig;
import com.torvarex.haihe.configService.mapper.DataConfigMapper;
import com.torvarex.haihe.configService.mapper.UserDataConfigMapper;
import com.torvarex.haihe.newservice.analysis.bean.PlanInfoBean;
import com.torvarex.haihe.newservice.analysis.mapper.EventInfoMapper;
import com.torvarex.haihe.newservice.collect.bean.UserCollectArticle;
import com.torvarex.haihe.newservice.collect.bean.UserCollectArticlePageParam;
import com.torvarex.haihe.newservice.collect.mapper.UserCollectArticleMapper;
import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.jayway.jsonpath.Criteria;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.Filter;
import com.jayway.jsonpath.JsonPath;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @Description: UserDataConfig保存
 */
@Service
public class UserDataConfigService {

    private static final Logger log = LogManager.getLogger(UserDataConfigService.class);
    /**
     * Used only by setJsonPointerValue, to create the array or object nodes it inserts for missing
     * parents.
     */
    private static ObjectMapper mapper = new ObjectMapper();
    /**
     * Tenant-specific rows; reads fall back to dataconfigMapper, but updateConfig writes only
     * through this mapper.
     */
    @Autowired
    private UserDataConfigMapper userDataConfigMapper;
    @Autowired
    private DataConfigMapper dataconfigMapper;

    /**
     * Used by exitData to find or delete plans that still carry a classify code.
     */
    @Autowired
    private EventInfoMapper planMapper;

    /**
     * Used by exitData to find or delete collected articles that still carry a classify code.
     */
    @Autowired
    private UserCollectArticleMapper userCollectArticleMapper;

    /**
     * Always returns a CodeResult, which updateConfig relies on when it casts the result; on
     * success the payload is the fastjson structure parsed from the stored data.
     */
    public Object getDataConfig(String tenantId, String dpCode, String dpId) {
        if (StringUtils.isBlank(tenantId)
                || StringUtils.isBlank(dpCode)
                || StringUtils.isBlank(dpId)) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        // Falls back to the default template when the tenant has no row of its own.
        DataConfig dataConfig = selectByPrimaryKey(tenantId, dpCode, dpId);
        if (dataConfig == null
                || StringUtils.isBlank(dataConfig.getData())) {
            log.error("get_data_failed");
            return CodeResult.failedResultByMsgSource("get_data_failed");
        }
        return new CodeResult<>(CodeResult.Code.Success, JSON.parse(dataConfig.getData()));
    }

    /**
     * Returns the tenant's row, else the row for tenant "default" with the same dpCode and id "1",
     * else null when neither exists.
     */
    public DataConfig selectByPrimaryKey(String tenantId, String dpCode, String dpId) {
        DataConfig selectByPrimaryKey = userDataConfigMapper.selectByPrimaryKey(tenantId, dpCode, dpId);
        if (selectByPrimaryKey == null) {
            selectByPrimaryKey = dataconfigMapper.selectByPrimaryKey("default", dpCode, "1");
        }
        return selectByPrimaryKey;
    }


    /**
     * type "delete" removes entries, "add" inserts or renames, and any other value renames an
     * existing entry; code must parse as a long, and Long.parseLong runs before the try block
     * below.
     */
    public Object updateConfig(String tenantId, String dpCode, String dpId, String code, String name, String type, String delAll) {
        if (StringUtils.isBlank(code) || StringUtils.isBlank(name) || StringUtils.isBlank(type)) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        Long codeInt = Long.parseLong(code);
        // Blank tenantId, dpCode or dpId, or a missing document, comes back as a failed CodeResult
        // that is returned unchanged.
        Object obj = getDataConfig(tenantId, dpCode, dpId);
        CodeResult codeResult = (CodeResult) obj;
        if (CodeResult.Code.Success.getCodeValue() != codeResult.getCode()) {
            return obj;
        }
        String resultMsg = "success";
        CodeResult.Code resultCode = CodeResult.Code.SUCCESS;
        Object result = null;

        try {

            result = codeResult.getResult();
            // Matches entries with this code inside every top-level array, for example code "3"
            // gives "$.*[?(@.code == 3)]"; codeInt is a Long, so only digits are concatenated.
            JsonPath jsonPath_delete = JsonPath.compile("$.*[?(@.code == " + codeInt + ")]");
            DocumentContext document = JsonPath.parse(result);
            // Only the first match's type is checked below; an entry whose type is not "custom"
            // blocks every operation.
            List<Object> type_Obj = document.read(JsonPath.compile("$.*[?(@.code == " + codeInt + ")].type"));
            // 名称作为过滤参数传入，不拼接进路径
            List<Object> read_name = document.read(JsonPath.compile("$.*[?]", Filter.filter(Criteria.where("name").is(name))));
            // 仅允许修改自定义类型的配置
            if (type_Obj != null && !type_Obj.isEmpty() && !type_Obj.get(0).toString().equals("custom")) {
                resultMsg = "config_cannot_modified";
                resultCode = CodeResult.Code.Failed;
            } else {
                // Matches for this code, read before any change so that each branch sees the
                // original document.
                List<Object> read = document.read(jsonPath_delete);
                // exitData runs before the entry is removed; if it throws CustomException, nothing
                // is deleted and nothing is saved.
                if ("delete".equals(type)) {
                    try {
                        exitData(tenantId, dpCode, delAll, code);
                    } catch (CustomException e) {
                        log.error("update_failedmsg:{}", e.getMsg());
                        return CodeResult.failedResult(type + " config msg fail, msg :" + e.getMsg());
                    }
                    // Removes every entry with this code from every top-level array.
                    document.delete(jsonPath_delete);
                } else {
                    // A name already used by any entry fails the add; an existing code is renamed
                    // instead, still with a success code but the message
                    // config_exists_overwrite_data.
                    if ("add".equals(type)) {
                        if (read_name != null && !read_name.isEmpty()) {
                            resultMsg = "config_name_exists";
                            resultCode = CodeResult.Code.Failed;
                        } else {
                            if (read == null || read.size() == 0) {
                                JSONObject json = new JSONObject();
                                json.put("code", codeInt);
                                json.put("name", name);
                                json.put("type", "custom");
                                // "$.*" appends the new entry to each top-level value, so
                                // {"classify":[...]} gains it at the end of classify.
                                document.add(JsonPath.compile("$.*"), json);

                            } else {
                                // Renames every entry that carries this code.
                                JsonPath jsonPath_update = JsonPath.compile("$.*[?(@.code == " + codeInt + ")].name");
                                document.set(jsonPath_update, name);
                                resultMsg = "config_exists_overwrite_data";
                            }
                        }
                    } else {
                        // Rename path: the code must already exist and the new name must not be
                        // used by any entry.
                        if (read == null || read.size() == 0) {
                            resultMsg = "config_not_exists";
                            resultCode = CodeResult.Code.Failed;
                        } else {
                            if (read_name != null && !read_name.isEmpty()) {
                                resultMsg = "config_name_exists";
                                resultCode = CodeResult.Code.Failed;
                            } else {
                                JsonPath jsonPath_update = JsonPath.compile("$.*[?(@.code == " + codeInt + ")].name");
                                document.set(jsonPath_update, name);
                            }
                        }
                    }
                }
            }
            // Reached for every outcome except a refused delete or an exception, including failed
            // add and rename, so a tenant still reading the default template gets its own copy
            // saved.
            DataConfig dataConfig = new DataConfig();
            dataConfig.setId(dpId);
            dataConfig.setTenantId(tenantId);
            dataConfig.setCode(dpCode);
            // Serializes result itself rather than document, so what is saved are the edits
            // JsonPath made to the parsed object it wraps.
            dataConfig.setData(JSON.toJSONString(result));
            // Queries the tenant table directly, not selectByPrimaryKey, because the fallback
            // would return the default row and force an update of a row the tenant does not have.
            DataConfig selectByPrimaryKey = userDataConfigMapper.selectByPrimaryKey(tenantId, dpCode, dpId);
            if (selectByPrimaryKey == null || StringUtils.isBlank(selectByPrimaryKey.getTenantId())) {
                userDataConfigMapper.insert(dataConfig);
            } else {
                userDataConfigMapper.updateConfig(dataConfig);
            }
        } catch (Exception e) {
            // Any exception, including JsonPath or database errors, becomes a failed result whose
            // message carries the operation type.
            log.error("update_failedmsg:{}", e.getMessage());
            return CodeResult.failedResult(type + " config msg fail, msg :" + e.getMessage());
        }
        return CodeResult.result(resultCode, resultMsg);
    }

    /**
     * Only "event_info_classify" and "user_collect_classify" are checked; any other dpCode returns
     * true. With delAll "1" the dependents are deleted first and then checked again, so a leftover
     * gives "删除失败" rather than "正在使用". Refusals are thrown as CustomException, and true is
     * returned otherwise.
     */
    public Boolean exitData(String tenantId, String dpCode, String delAll, String code) {
        switch (dpCode) {
            case "event_info_classify":
                List<PlanInfoBean> planInfoBeans = null;
                try {
                    // A null delAll throws here inside the try, and it surfaces as the generic
                    // database CustomException below.
                    if (delAll.equals("1")) {
                        planMapper.deletePlan(new PlanInfoBean(tenantId, null, null, code, null, null));
                    }

                    planInfoBeans = planMapper.selectPlanListByPlanId(new PlanInfoBean(tenantId, null, null, code, null, null));
                } catch (Exception e) {
                    // Any database error is replaced by a generic CustomException, and the
                    // original exception is not kept.
                    throw new CustomException("查询数据库异常");
                }
                //如果列表不为空，那么不允许删除该专题分类
                if (!planInfoBeans.isEmpty()) {
                    if (delAll.equals("1")) {
                        throw new CustomException("该数据删除失败");
                    }
                    throw new CustomException("该数据正在使用");
                }
                break;
            case "user_collect_classify":
                List<UserCollectArticle> userCollectArticles = null;
                try {
                    if (delAll.equals("1")) {
                        // code is parsed again here; a non-numeric value fails inside the try and
                        // is reported as a database error.
                        userCollectArticleMapper.deleteByPrimaryKey(new UserCollectArticlePageParam(tenantId, Long.valueOf(code)));
                    }
                    userCollectArticles = userCollectArticleMapper.selectByUserCollectArticle(new UserCollectArticlePageParam(tenantId, Long.valueOf(code)));
                } catch (Exception e) {
                    throw new CustomException("查询数据库异常");
                }
                //如果列表不为空，那么不允许删除该文章分类
                if (!userCollectArticles.isEmpty()) {
                    if (delAll.equals("1")) {
                        throw new CustomException("该数据删除失败");
                    }
                    throw new CustomException("该数据正在使用");
                }
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Works recursively: a missing or null parent is created, as an array when the last segment is
     * numeric and as an object otherwise, and is stored through the same method. For example,
     * pointer /a/2 on {} creates the array a, pads it to [null,null,null] and then sets index 2,
     * giving [null,null,value].
     */
    public static void setJsonPointerValue(ObjectNode node, JsonPointer pointer, JsonNode value) {
        JsonPointer parentPointer = pointer.head();
        JsonNode o = node.at(parentPointer);

        // last() renders as "/segment", and substring(1) drops the leading slash to get the field
        // name or index.
        String fieldName = pointer.last().toString().substring(1);
        if (o.isMissingNode() || o.isNull()) {
            o = StringUtils.isNumeric(fieldName) ? mapper.createArrayNode() : mapper.createObjectNode();
            setJsonPointerValue(node, parentPointer, o);
        }

        if (o.isArray()) {
            assert o instanceof ArrayNode;
            ArrayNode arrayNode = (ArrayNode) o;
            int index = Integer.parseInt(fieldName);
            // Pads with nulls until index exists, so arrayNode.set never goes past the end.
            for (int i = arrayNode.size(); i <= index; i++) {
                arrayNode.addNull();
            }
            arrayNode.set(index, value);
        } else if (o.isObject()) {
            ((ObjectNode) o).set(fieldName, value);
        } else {
            // A scalar parent, such as a string or number, cannot hold a child.
            throw new IllegalArgumentException("`" + fieldName + "` can't be set for parent node `"
                    + parentPointer + "` because parent is not a container but " + o.getNodeType().name());
        }
    }


    /**
     * Parses a sample classify document and prints the name of each entry whose code text contains
     * "0", then the whole list; because the test is contains, a code of 10 would also match.
     */
    public static void main(String[] args) {
        String json = "{\n" +
                "    \"classify\":[\n" +
                "        {\n" +
                "            \"code\":0,\n" +
                "            \"name\":\"我的收藏\",\n" +
                "            \"type\":\"default\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"code\":1,\n" +
                "            \"name\":\"我的收藏\",\n" +
                "            \"type\":\"default\"\n" +
                "        }\n" +
                "    ]\n" +
                "}";
        DocumentContext context = JsonPath.parse(json);
        List<Map<String, String>> read = context.read(JsonPath.compile("$.classify[*]"));
        for (Map<String, String> map : read) {
            if (String.valueOf(map.get("code")).contains("0")) {
                System.out.println(map.get("name"));
            }
        }
        System.out.println(read);

    }

}
