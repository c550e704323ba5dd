/*
 * Request bean that adds region names, a region code and a region type to HotParams; Lombok
 * generates the accessors, and its equals and hashCode also compare the inherited fields.
 */
package com.torvarex.haihe.newservice.basic.bean;

import com.torvarex.haihe.common.annotation.StringEnumValidation;
import com.torvarex.haihe.common.pojo.HotParams;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class RegionalParam extends HotParams {

    private static final long serialVersionUID = 6394222495752085596L;
    private List<String> regionNames;
    private Integer regionCode;


    @StringEnumValidation(values = {"city", "province", "area"})
    private String regionType;

}
