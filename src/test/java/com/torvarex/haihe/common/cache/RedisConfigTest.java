/*
 * Checks that the paramKeyGenerator bean leaves its argument unchanged while building a key. After
 * a key is generated for a SpreadParam, the user token set beforehand must still be there.
 */
package com.torvarex.haihe.common.cache;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.torvarex.haihe.newservice.analysis.bean.SpreadParam;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.cache.interceptor.KeyGenerator;

@SpringBootTest
class RedisConfigTest {

    @Autowired
    @Qualifier("paramKeyGenerator")
    private KeyGenerator paramKeyGenerator;

    @Test
    void spreadKeyKeepsTheCallersToken() throws Exception {
        SpreadParam param = new SpreadParam();
        param.setUserToken("h19user");
        param.setPlanId(-19);
        // The method passed is arbitrary; only the parameter matters, and the generated key is
        // ignored.
        paramKeyGenerator.generate(this, Object.class.getMethod("toString"), param);
        assertEquals("h19user", param.getUserToken());
    }
}
