package com.torvarex.haihe.newservice.analysis.bean;

import com.torvarex.haihe.common.bean.UserTokenBean;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

import java.util.Date;

/**
 * A receiver of an alarm's messages.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class AlarmReceiveBean extends UserTokenBean {

    private Integer id;
    private Long alarmId;
    private String receiveName;
    private String telephone;
    private String email;
    private String weChatId;
    private Date creationTime;

    /**
     * The probe of the repeat check: the same user, alarm, name and contacts.
     */
    public AlarmReceiveBean(AlarmReceiveBean bean) {
        setUserToken(bean.getUserToken());
        this.alarmId = bean.getAlarmId();
        this.receiveName = bean.getReceiveName();
        this.telephone = bean.getTelephone();
        this.email = bean.getEmail();
        this.weChatId = bean.getWeChatId();
    }
}
