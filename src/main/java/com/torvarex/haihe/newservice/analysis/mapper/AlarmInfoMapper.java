/*
 * MyBatis mapper for alarm definitions; each @Param name is the key its mapped SQL binds, so
 * renaming one means changing the matching statement too.
 */
package com.torvarex.haihe.newservice.analysis.mapper;

import com.torvarex.haihe.newservice.analysis.bean.AlarmInfoBean;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AlarmInfoMapper {
    List<AlarmInfoBean> getAlarmInfoList(@Param("userToken") String userToken,
                                         @Param("planId") Long planId,
                                         @Param("alarmId") Long alarmId);

    /**
     * AlarmInfoService.add reads the bean's alarm id after this call and links receivers only when
     * it is non-null.
     */
    int insert(AlarmInfoBean alarmInfoBean);

    int update(AlarmInfoBean alarmInfoBean);

    int delete(@Param("userToken") String userToken,
               @Param("alarmId") Long alarmId);

    List<AlarmInfoBean> getAlarmInfos();
}
