/*
 * Pins how ResultModel reads the server's JSON envelope and how fastjson maps the server's keys
 * onto two beans.
 */
package com.sk.kfit.model;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

public class ResultModelTest {
    @Test
    public void envelopeGivesCodeMsgAndDataAsJsonTextThatIsNeverNull() {
        // data is returned as JSON text, here an array that the caller parses again.
        ResultModel ok = new ResultModel("{\"code\":0,\"msg\":\"success\",\"data\":[{\"fileUrl\":\"http://h/f.jpg\"}]}");
        assertEquals(0, ok.getCode());
        assertEquals("success", ok.getMsg());
        assertEquals("http://h/f.jpg", JSON.parseArray(ok.getData()).getJSONObject(0).getString("fileUrl"));
        // A non-zero code may carry a URL in msg; a missing data field becomes an empty string.
        ResultModel error = new ResultModel("{\"code\":3,\"msg\":\"http://h/trial.mp4\"}");
        assertEquals(3, error.getCode());
        assertEquals("http://h/trial.mp4", error.getMsg());
        assertEquals("", error.getData());
        assertEquals("", new ResultModel("{\"code\":0,\"data\":null}").getData());
        // Non-JSON, empty and null input all give code -1 and empty data instead of throwing.
        for (String broken : new String[] {"<html>bad gateway</html>", "", null}) {
            ResultModel m = new ResultModel(broken);
            assertEquals(-1, m.getCode());
            assertEquals("", m.getData());
        }
    }

    @Test
    public void fastjsonTakesTheKeysTheServerSends() {
        // The server's columnList key must reach getList(), and cName must reach getCName().
        CategoryType nav = JSON.parseObject("{\"name\":\"全部课程\",\"columnList\":[{\"columnId\":\"c11\"}]}", CategoryType.class);
        assertEquals("c11", nav.getList().get(0).getColumnId());
        assertEquals("晨间瑜伽", JSON.parseArray("[{\"cName\":\"晨间瑜伽\"}]", SearchBean.class).get(0).getCName());
    }
}
