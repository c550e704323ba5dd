package com.torvarex.haihe.backStageManagement.pojo;

import lombok.Data;

/**
 * A row of the user table; userToken is what the header user_token carries.
 */
@Data
public class User {

    private Integer id;

    private String userToken;

    private String groupId;
}
