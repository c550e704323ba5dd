package com.torvarex.haihe.newservice.subscription.bean;

import com.torvarex.haihe.common.pojo.HotParams;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class SubscriptionParam extends HotParams {

    private static final long serialVersionUID = -2215795474322935006L;

    /**
     * 订阅类型
     */
    private List<Integer> types;
}
