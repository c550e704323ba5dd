/*
 * MyBatis mapper for alarm receivers, addressed either by their own Integer row id or by the Long
 * alarm id they belong to, always together with a user token.
 */
package com.torvarex.haihe.newservice.analysis.mapper;

import com.torvarex.haihe.newservice.analysis.bean.AlarmReceiveBean;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface AlarmReceiveMapper {
    List<AlarmReceiveBean> getAlarmReceiveBeanList(@Param("userToken") String userToken, @Param("alarmId") Long alarmId);

    List<AlarmReceiveBean> getAlarmReceiveBeans(@Param("userToken") String userToken, @Param("id") Integer id);

    /**
     * AlarmReceiveService.add uses this as its duplicate check: any returned row makes the add
     * stop without inserting.
     */
    List<AlarmReceiveBean> getAlarmReceiveBeanListByAlarmReceiveBean(AlarmReceiveBean alarmReceiveBean);

    int insert(AlarmReceiveBean alarmReceiveBean);

    int update(AlarmReceiveBean alarmReceiveBean);

    int delete(@Param("userToken") String userToken, @Param("id") Integer id);

    /**
     * Called by AlarmInfoService.delete to drop every receiver of a deleted alarm.
     */
    int deleteByAlarmId(@Param("userToken") String userToken, @Param("alarmId") Long alarmId);

}
