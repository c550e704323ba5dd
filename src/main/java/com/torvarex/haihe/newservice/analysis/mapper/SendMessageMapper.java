/*
 * Deprecated MyBatis mapper for sent messages: fetched by a string message id, inserted, and
 * bulk-deleted by a statement that takes no arguments.
 */
package com.torvarex.haihe.newservice.analysis.mapper;

import com.torvarex.haihe.newservice.analysis.bean.SendMessage;

import org.apache.ibatis.annotations.Param;

@Deprecated
public interface SendMessageMapper {
    SendMessage getSendMessage(@Param("messageId") String messageId);

    int insert(SendMessage sendMessage);

    int deleteSendMessageByTime();

}
