package com.torvarex.haihe.common.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;
import java.util.List;

/**
 * 实现树型或者树型节点表格接口类
 */
@Getter
@Setter
public class Tree implements Serializable {

	/**
	 * This value is fixed so that stored trees stay deserializable. Of the fields declared here,
	 * only childrenNum is written by fastjson.
	 */
	private static final long serialVersionUID = 2815960623044077626L;

	/**
	 * 当前节点ID（ 主键 ）
	 *
	 * 注：此字段不参与 json 序列化
	 */
	@JSONField(serialize = false)
	private String nodeId;
	/**
	 * 上级节点ID
	 *
	 * 注：此字段不参与 json 序列化
	 */
	@JSONField(serialize =false)
	private String nodeParentId;
	/**
	 * 节点下级的所有节点ID（此字段映射本地临时数据属性）
	 *
	 * 注：此字段不参与 json 序列化
	 */
	@JSONField(serialize = false)
	private String nodeParentIds;
	/**
	 * 该节点下属的子节点数
	 */
	private Integer childrenNum;

	/**
	 * 子节点集合不在此类中保存，传入的值被忽略
	 */
	public void setChildrenNodes(List childrenNodes) {
	}

}
