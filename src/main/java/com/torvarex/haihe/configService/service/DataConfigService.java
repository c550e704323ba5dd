/*
 * Reads and edits a tenant's JSON configuration document, stored as one string per tenant, code
 * and id. getDataConfig loads and parses it. updateConfig loads it the same way, then deletes,
 * adds or renames the entry with a given code inside each top-level array. It writes the whole
 * document back, inserting a row when none is found.
 */
package com.torvarex.haihe.configService.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvarex.haihe.common.CodeResult;
import com.torvarex.haihe.configService.entity.DataConfig;
import com.torvarex.haihe.configService.mapper.DataConfigMapper;
import com.jayway.jsonpath.Criteria;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.Filter;
import com.jayway.jsonpath.JsonPath;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service
public class DataConfigService{
	
	private static final Logger log = LogManager.getLogger(DataConfigService.class);
	@Autowired
    private DataConfigMapper dataconfigMapper;
	
	/**
	 * Cached by parameters; a result whose code is 1 is not cached.
	 */
	@Cacheable(value = "redis#60", keyGenerator = "paramKeyGenerator", unless = "#result.code == 1")
	public CodeResult<Object> getDataConfig(String tenantId, String dpCode, String dpId){
		if(StringUtils.isBlank(tenantId) || StringUtils.isBlank(dpCode) || StringUtils.isBlank(dpId)){
			return CodeResult.failedResultByMsgSource("params_error"); 
		}
		DataConfig dataConfig = selectByPrimaryKey(tenantId, dpCode, dpId);
		if(dataConfig==null || StringUtils.isBlank(dataConfig.getData())){
			log.error("get_data_failed");
			return CodeResult.failedResultByMsgSource("get_data_failed");
		}
		return new CodeResult<Object>(CodeResult.Code.Success, JSON.parse(dataConfig.getData()));
	}
	private DataConfig selectByPrimaryKey(String tenantId, String dpCode, String dpId){
		return dataconfigMapper.selectByPrimaryKey(tenantId, dpCode, dpId);
	}

	/**
	 * A type of "delete" removes entries with the code, "add" appends or renames, and any other
	 * value renames an existing entry. The code must be an integer string, or parseInt throws
	 * outside the try block.
	 */
	public Object updateConfig(String tenantId, String dpCode, String dpId, String code, String name, String type){
		
		if(StringUtils.isBlank(code) || StringUtils.isBlank(name) || StringUtils.isBlank(type))
			return CodeResult.failedResultByMsgSource("params_error");
		int codeInt=Integer.parseInt(code);
		
		CodeResult codeResult = getDataConfig(tenantId, dpCode, dpId);
		// A missing or unparsable configuration returns its own failure unchanged, so this method
		// never builds a document from nothing.
		if(CodeResult.Code.Success.getCodeValue() != codeResult.getCode()){
			return codeResult;
		}
		String resultMsg = "success";
		CodeResult.Code resultCode = CodeResult.Code.Success;
		try {
			Object result = codeResult.getResult();
			// The int code is joined into the path, which then matches every object with that code
			// in any top-level array; with codes 0 to 5 under classify, code 1 matches the second
			// entry.
			JsonPath jsonPath_delete = JsonPath.compile("$.*[?(@.code == "+codeInt+")]");
			DocumentContext document = JsonPath.parse(result);
			// 名字作为过滤参数传入，不拼接进路径
			List<Object> read_name = document.read(JsonPath.compile("$.*[?]", Filter.filter(Criteria.where("name").is(name))));
			List<Object> read = document.read(jsonPath_delete);
			if("delete".equals(type)){
				document.delete(jsonPath_delete);
			}else if("add".equals(type)){
				// When the name is already in use the add fails, but the save below still runs and
				// writes back the unchanged document.
				if(read_name != null && !read_name.isEmpty()){
					resultMsg = "config_name_exists";
					resultCode = CodeResult.Code.Failed;
				}else{
					if(read != null && read.size() != 0){//属性存在，更新
						JsonPath jsonPath_update = JsonPath.compile("$.*[?(@.code == "+codeInt+")].name");
						document.set(jsonPath_update, name);
						resultMsg = "config_exists_overwrite_data";
						resultCode = CodeResult.Code.Success;
					}else{//属性不存在，添加
						JSONObject json = new JSONObject();
						json.put("code", codeInt);
						json.put("name", name);
						// Appends {code, name} to every top-level array; adding code 99 to a
						// classify array holding six entries makes it the seventh.
						document.add(JsonPath.compile("$.*"), json);
					}
				}
			}else{// update
				if(read != null && read.size() != 0){
					if(read_name != null && !read_name.isEmpty()){
						resultMsg = "config_name_exists";
						resultCode = CodeResult.Code.Failed;
					}else{//属性名字不存在，更新名字
						JsonPath jsonPath_update = JsonPath.compile("$.*[?(@.code == "+codeInt+")].name");
						document.set(jsonPath_update, name);
					}
				}else{//属性不存在
					resultMsg = "config_not_exists";
					resultCode = CodeResult.Code.Failed;
				}
			}
			//重新更新该config
			DataConfig dataConfig = new DataConfig();
			dataConfig.setId(dpId);
			dataConfig.setTenantId(tenantId);
			dataConfig.setCode(dpCode);
			// Serialises result, the object the document edits in place, so the changes above are
			// what gets stored.
			dataConfig.setData(JSON.toJSONString(result));
			//选择数据库相关操作
			DataConfig selectByPrimaryKey = selectByPrimaryKey(tenantId, dpCode, dpId);
			// A missing row or a blank tenant id leads to an insert; otherwise the existing row is
			// overwritten.
			if(selectByPrimaryKey==null || StringUtils.isBlank(selectByPrimaryKey.getTenantId())){
				dataconfigMapper.insert(dataConfig);
			}else{
				dataconfigMapper.updateConfig(dataConfig);
			}
		} catch (Exception e) {
			log.error("update_failedmsg:{}", e.getMessage());
			return CodeResult.failedResult("update config msg fail, msg :" + e.getMessage());
		}
		return CodeResult.result(resultCode, resultMsg);
		
	}
	/**
	 * Prints the first name whose code is 1 from a sample document shaped like a stored
	 * configuration.
	 */
	public static void main(String[] args) {
		String jsonStr = "{\n" +
		 " \"classify\":[\n" +
		        "        {\"name\":\"人物21\",\"code\":0},\n" +
		        "        {\"name\":\"机构\",\"code\":1},\n" +
		        "        {\"name\":\"产品\",\"code\":2},\n" +
		        "        {\"name\":\"品牌\",\"code\":3},\n" +
		        "        {\"name\":\"事件\",\"code\":4},\n" +
		        "        {\"name\":\"其他\",\"code\":5}\n" +
		        "        ]\n" +
		        "}";
		String code = "99";
		String name= "人物2122222";
		JSONObject jsonObject = JSONObject.parseObject(jsonStr);
		DocumentContext document = JsonPath.parse(jsonObject);
		List<Object> classify_name = document.read(JsonPath.compile("$.*[?(@.code == 1)].name"));
		System.out.println(classify_name.get(0));
	}
	
	
	
}
