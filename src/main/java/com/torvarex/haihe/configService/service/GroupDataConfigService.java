/*
 * Reads and edits a per-tenant JSON config stored as a string in a DataConfig row, where each
 * top-level key holds an array of entries with a numeric code, a name and optional data.
 * getDataConfig loads the row through selectByPrimaryKey, which falls back to the default tenant.
 * If that row still lacks data, it loads the "group" row and renames that key to the requested
 * code. updateConfig edits the parsed result in place with JsonPath filters built by getCodePath,
 * then writes the whole document back by insert or update. setJsonPointerValue is a separate
 * Jackson helper that fills in missing parents along a JSON Pointer.
 */
package com.torvarex.haihe.configService.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.configService.entity.DataConfig;
import com.torvarex.haihe.configService.mapper.DataConfigMapper;
import com.torvarex.haihe.configService.mapper.GroupDataConfigMapper;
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

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GroupDataConfigService {
    private static final Logger log = LogManager.getLogger(GroupDataConfigService.class);

    private static final ObjectMapper mapper = new ObjectMapper();

    @Autowired
    private GroupDataConfigMapper groupDataConfigMapper;

    @Autowired
    private DataConfigMapper dataconfigMapper;

    /**
     * Returns a CodeResult holding the document parsed by fastjson's JSON.parse. It returns a
     * failed CodeResult when a parameter is blank, or when neither the code nor the "group"
     * fallback has data; updateConfig tells these apart by the code.
     */
    public Object getDataConfig(String tenantId, String dpCode, String dpId) {
        if (StringUtils.isBlank(tenantId) || StringUtils.isBlank(dpCode) || StringUtils.isBlank(dpId)) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        DataConfig dataConfig = selectByPrimaryKey(tenantId, dpCode, dpId);

        //no data for this code: fall back to the "group" config
        if (dataConfig == null || StringUtils.isBlank(dataConfig.getData())) {
            // Keeps the tenant and dpId but uses the fixed code "group", so the default-tenant
            // fallback in selectByPrimaryKey applies here too.
            dataConfig = selectByPrimaryKey(tenantId, "group", dpId);
            if (dataConfig == null || StringUtils.isBlank(dataConfig.getData())) {
                log.error("get_data_failed");
                return CodeResult.failedResultByMsgSource("get_data_failed");
            }
            //rename the "group" key to the requested code
            JSONObject json = JSON.parseObject(dataConfig.getData());
            // Moves the "group" value under dpCode. Example: {"group":[{"code":1,"name":"a"}]}
            // requested as "phone" becomes {"phone":[{"code":1,"name":"a"}]}.
            json.put(dpCode, json.remove("group"));
            dataConfig.setData(json.toJSONString());
        }


        return new CodeResult(CodeResult.Code.Success, JSON.parse(dataConfig.getData()));
    }

    /**
     * Falls back to the default tenant's row (same code, id "1") only when the tenant has no row
     * at all. A tenant row with blank data is returned as is, and the caller handles it.
     */
    private DataConfig selectByPrimaryKey(String tenantId, String dpCode, String dpId) {
        DataConfig selectByPrimaryKey = groupDataConfigMapper.selectByPrimaryKey(tenantId, dpCode, dpId);
        if (selectByPrimaryKey == null) {
            //fall back to the default tenant's config
            selectByPrimaryKey = dataconfigMapper.selectByPrimaryKey("default", dpCode, "1");
        }
        return selectByPrimaryKey;
    }

    /**
     * Updates one entry of a config.
     *
     * @param type add, replace (removes the entry with oldCode first, then adds), delete; any other value renames an existing entry
     */
    public Object updateConfig(String tenantId, String dpCode, String dpId, String code, String name, String type, String oldCode, String data) {
        // Tenant, dpCode and dpId are checked later by getDataConfig. Long.parseLong runs before
        // the try block, so a non-numeric code throws NumberFormatException to the caller instead
        // of giving a failed result.
        if (StringUtils.isBlank(code) || StringUtils.isBlank(name) || StringUtils.isBlank(type)) {
            return CodeResult.failedResultByMsgSource("params_error");
        }
        Long codeInt = Long.parseLong(code);
        Object obj = getDataConfig(tenantId, dpCode, dpId);
        CodeResult codeResult = (CodeResult) obj;
        // A failed lookup is returned unchanged, and nothing is edited or saved.
        if (CodeResult.Code.Success.getCodeValue() != codeResult.getCode()) {
            return obj;
        }
        String resultMsg = "success";
        CodeResult.Code resultCode = CodeResult.Code.Success;
        try {
            Object result = codeResult.getResult();
            // The save step serializes result, not document, so edits reach the database only
            // because JsonPath.parse(Object) works on that same object.
            DocumentContext document = JsonPath.parse(result);

            //entries with this name under any key
            List<Object> read_name = document.read(JsonPath.compile("$.*[?]", Filter.filter(Criteria.where("name").is(name))));
            // For dpCode "phone" and code "007" this path is $.phone[?(@.code == 7)], because the
            // long is rendered without leading zeros.
            JsonPath jsonPath_List = JsonPath.compile(getCodePath(dpCode, codeInt.toString()));
            List<Object> read = document.read(jsonPath_List);
            switch (type) {
                // There is no break here, so "replace" continues into "add", which decides on the
                // document read again after the delete.
                case "replace":
                    // Without oldCode nothing is deleted and the checks below use the earlier
                    // reads, so replace then acts exactly like add.
                    if (StringUtils.isNotBlank(oldCode)) {
                        document.delete(JsonPath.compile(getCodePath(dpCode, oldCode)));
                        // Both reads are repeated so that the entry just deleted no longer counts
                        // as a name or code clash.
                        read_name = document.read(JsonPath.compile("$.*[?]", Filter.filter(Criteria.where("name").is(name))));
                        read = document.read(jsonPath_List);
                    }
                case "add":
                    // A name already used under any top-level key refuses the change, even when
                    // that name belongs to the entry with the same code.
                    if (read_name != null && !read_name.isEmpty()) {
                        resultMsg = "config_name_exists";
                        resultCode = CodeResult.Code.Failed;
                    } else if (read == null || read.size() == 0) {
                        JSONObject json = new JSONObject();
                        json.put("code", codeInt);
                        json.put("name", name);
                        if (StringUtils.isNotBlank(data)) {
                            json.put("data", data);
                        }

                        // Appends the new entry to the array at $.dpCode. If the value there is
                        // not an array, the library throws and the catch below returns a failed
                        // result.
                        document.add(JsonPath.compile("$." + dpCode), json);
                    } else {
                        //code already exists: overwrite name and data
                        JsonPath jsonPath_update = JsonPath.compile(getCodePath(dpCode, codeInt.toString()) + ".name");
                        if (StringUtils.isNotBlank(data)) {
                            // Sets data on every entry matched by the code filter and adds the
                            // field where it is absent. Blank data leaves stored data in place.
                            document.put(getCodePath(dpCode, codeInt.toString()), "data", data);
                        }
                        document.set(jsonPath_update, name);
                        resultMsg = "config_exists_overwrite_data";
                    }
                    break;
                case "delete":
                    document.delete(jsonPath_List);
                    break;
                default:
                    if (read == null || read.size() == 0) {
                        resultMsg = "config_not_exists";
                        resultCode = CodeResult.Code.Failed;
                    } else if (read_name != null && !read_name.isEmpty()) {
                        resultMsg = "config_name_exists";
                        resultCode = CodeResult.Code.Failed;
                    } else {
                        JsonPath jsonPath_update = JsonPath.compile(getCodePath(dpCode, codeInt.toString()) + ".name");
                        document.set(jsonPath_update, name);
                    }
            }


            // a refused change is not saved, so a refused replace keeps the entry it deleted
            if (resultCode == CodeResult.Code.Failed) {
                return CodeResult.result(resultCode, resultMsg);
            }
            //save to db
            DataConfig dataConfig = new DataConfig();
            dataConfig.setId(dpId);
            dataConfig.setTenantId(tenantId);
            dataConfig.setCode(dpCode);
            dataConfig.setData(JSON.toJSONString(result));
            // The tenant's own row is read again without the default fallback to choose between
            // insert and update. A document taken from the default tenant or the "group" row is
            // therefore inserted, unless the tenant already has a row for dpCode, for example one
            // with blank data.
            DataConfig selectByPrimaryKey = groupDataConfigMapper.selectByPrimaryKey(tenantId, dpCode, dpId);
            if (selectByPrimaryKey == null || StringUtils.isBlank(selectByPrimaryKey.getTenantId())) {
                groupDataConfigMapper.insert(dataConfig);
            } else {
                groupDataConfigMapper.updateConfig(dataConfig);
            }
        } catch (Exception e) {
            // Exceptions from JsonPath or the mappers inside the try become a failed result that
            // carries the exception message.
            log.error("update_failedmsg:{}", e.getMessage());
            return CodeResult.failedResult("update config msg fail, msg :" + e.getMessage());
        }
        return CodeResult.result(resultCode, resultMsg);
    }

    /**
     * Builds the filter by plain concatenation, so the code is compared as a JSON number and
     * dpCode is used directly as a property name.
     */
    public static String getCodePath(String dpCode, String codeInt) {
        return "$." + dpCode + "[?(@.code == " + codeInt + ")]";
    }

    /**
     * dpCode "a" with name "x" gives $.a[?(@.name == 'x')].
     */
    public static String getNamePath(String dpCode, String name) {
        return "$." + dpCode + "[?(@.name == '" + name + "')]";
    }

    /**
     * Sets value at pointer inside node. A missing or null parent is first created by recursing on
     * the parent pointer: it becomes an array when the last segment is numeric, otherwise an
     * object. Example: on {} with /a/2, an array is set under a, padded to three slots with nulls,
     * and slot 2 gets value.
     */
    public static void setJsonPointerValue(ObjectNode node, JsonPointer pointer, JsonNode value) {
        JsonPointer parentPointer = pointer.head();
        JsonNode o = node.at(parentPointer);
        String fieldName = pointer.last().toString().substring(1);
        if (o.isMissingNode() || o.isNull()) {
            o = StringUtils.isNumeric(fieldName) ? mapper.createArrayNode() : mapper.createObjectNode();
            setJsonPointerValue(node, parentPointer, o);
        }
        if (o.isArray()) {
            assert o instanceof ArrayNode;
            ArrayNode arrayNode = (ArrayNode) o;
            int index = Integer.parseInt(fieldName);
            // Adds index - size + 1 nulls when index is at or past the current size, so that
            // set(index) is valid.
            for (int i = arrayNode.size(); i <= index; i++) {
                arrayNode.addNull();
            }
            arrayNode.set(index, value);
        } else if (o.isObject()) {
            ((ObjectNode) o).set(fieldName, value);
        } else {
            throw new IllegalArgumentException("`" + fieldName + "` can't be set for parent node `" + parentPointer
                    + "` because parent is not a container but " + o.getNodeType().name());
        }
    }

    /**
     * Sets two keys to null with bracket notation, one key holding an escaped single quote, sets a
     * third key to "John", and prints the JSON.
     */
    public static void main(String[] args) {
        String json = "{\n" +
                "  \"can delete\": \"this\",\n" +
                "  \"can't delete\": \"this\"\n" +
                "}";
        mapper.createObjectNode();
        final DocumentContext context = JsonPath.parse(json);
        context.set("$.['can delete']", null);
        context.set("$.['can\\'t delete']", null);
        context.set(JsonPath.compile("$.['can\\'t delete123']"), "John");
        System.out.println(context.jsonString());

    }


}
