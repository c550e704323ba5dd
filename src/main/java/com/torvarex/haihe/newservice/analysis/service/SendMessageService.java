/*
 * Thin service over SendMessageMapper that looks up a message by id, inserts one and runs a
 * scheduled purge.
 */
package com.torvarex.haihe.newservice.analysis.service;

import com.torvarex.haihe.newservice.analysis.bean.SendMessage;
import com.torvarex.haihe.newservice.analysis.mapper.SendMessageMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Service;

@Service
@Deprecated
public class SendMessageService {

    @Autowired
    private SendMessageMapper sendMessageMapper;
    /**
     * Returns whatever the mapper finds for the id, without any check.
     */
    public SendMessage getSendMessage(String messageId){
        return sendMessageMapper.getSendMessage(messageId);
    }

    /**
     * 插入数据
     * @param sendMessage
     * @return
     */
    public int insert (SendMessage sendMessage){
        return sendMessageMapper.insert(sendMessage);
    }

    /**
     * 定时删除数据
     * 每月第1、8、15、22、29日零点执行
     * @return
     */
    @Scheduled(cron = "0 0 0 */7 * ?")
    public String deleteSendMessageByTime(){

        // The mapper's statement decides which rows are removed; the scheduler ignores the
        // returned string.
        sendMessageMapper.deleteSendMessageByTime();
        return  "success!";
    }
}
