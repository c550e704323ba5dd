package com.torvarex.haihe.es;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * The routes of the search part, called through MockMvc against the node of stubs/es-node, on the
 * documents of one EsTestDocs per test class.
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class EsRouteTest {

    @Autowired
    protected MockMvc mockMvc;

    protected static EsTestDocs docs;

    @BeforeEach
    void indexDocs() {
        if (docs == null) {
            docs = new EsTestDocs();
        }
    }

    @AfterAll
    static void deleteDocs() {
        if (docs != null) {
            docs.delete();
            docs = null;
        }
    }

    protected ResultActions post(String url, Object body) throws Exception {
        return mockMvc.perform(MockMvcRequestBuilders.post(url).contentType("application/json;charset=utf-8")
                .content(JSON.toJSONString(body)));
    }

    /**
     * Runs the forward a route answered with, as the servlet container would: the target route gets
     * the "params" model attribute as a request attribute.
     */
    protected ResultActions forwarded(ResultActions first) throws Exception {
        MvcResult result = first.andReturn();
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.post(result.getResponse().getForwardedUrl());
        Object params = result.getRequest().getAttribute("params");
        return mockMvc.perform(params == null ? request : request.requestAttr("params", params));
    }
}
