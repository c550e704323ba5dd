/*
 * MyBatis mapper for alarm records, queried with an example bean and written through two separate
 * insert statements.
 */
package com.torvarex.haihe.newservice.analysis.mapper;

import com.torvarex.haihe.newservice.analysis.bean.AlarmRecordBean;

import java.util.List;

public interface AlarmRecordMapper {
    List<AlarmRecordBean> getAlarmRecordBeanList(AlarmRecordBean alarmRecordBean);


    int insert(AlarmRecordBean alarmRecordBean);

    int add(AlarmRecordBean alarmRecordBean);


}
