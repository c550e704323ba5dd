/*
 * MyBatis mapper for PlanInfoBean rows: listing filtered by a free-form parameter map, plus writes
 * and a bean-keyed lookup. The writes return void, so callers cannot see affected-row counts.
 */
package com.torvarex.haihe.newservice.analysis.mapper;

import com.torvarex.haihe.newservice.analysis.bean.PlanInfoBean;

import java.util.List;
import java.util.Map;

public interface EventInfoMapper {

    public List<PlanInfoBean> planInfoList(Map<String, Object> parameter);

    public void  insertPlanInfo(PlanInfoBean planInfoBean);

    public void  switchPlan(PlanInfoBean planInfoBean);

    public void deletePlan(PlanInfoBean planInfoBean);

    public void updatePlan(PlanInfoBean planInfoBean);

    public List<PlanInfoBean> selectPlanListByPlanId(PlanInfoBean planInfoBean);

}
