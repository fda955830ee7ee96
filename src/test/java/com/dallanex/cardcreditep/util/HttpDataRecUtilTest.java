/*
 * Tests HttpDataRecUtil's reply readers. A JSON-style reply is read for its retCode and as a map
 * of string values. An XML reply is read for its leaf values. The empty, null and unparsable cases
 * are covered too.
 */
package com.dallanex.cardcreditep.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallanex.cardcreditep.AppTestCase;

import org.junit.Test;

import java.util.Map;

public class HttpDataRecUtilTest extends AppTestCase {

    @Test
    public void readsRetCodeAndValuesFromAReply() throws Exception {
        String reply = "{\"retCode\":\"0000\",\"retMsg\":\"成功\",\"amount\":12}";
        assertEquals("0000", HttpDataRecUtil.getRetCode(reply, "root"));
        // An empty reply yields an empty retCode rather than throwing.
        assertEquals("", HttpDataRecUtil.getRetCode("", "root"));
        Map<String, String> map = HttpDataRecUtil.xmlDataToMap(reply);
        assertEquals("成功", map.get("retMsg"));
        // The number 12 comes back as the string "12".
        assertEquals("12", map.get("amount"));
        assertTrue(HttpDataRecUtil.xmlDataToMap(null).isEmpty());
    }

    @Test
    public void readsLeafValuesOfAnXmlReply() {
        String reply = "<root>\n <retCode>0000</retCode>\n <retMsg>Card 6222 ok</retMsg>\n <list><a>1</a><b>2</b></list></root>";
        Map<String, String> map = HttpDataRecUtil.xmlDataToMapReal(reply);
        assertEquals("0000", map.get("retCode"));
        assertEquals("Card 6222 ok", map.get("retMsg"));
        // Exactly 2 entries: list, a and b are all absent, so only retCode and retMsg are kept.
        assertEquals(2, map.size());
        // Both readers must give the same map for a well-formed reply.
        assertEquals(map, HttpDataRecUtil.xmlDataToMapObj(reply));
        // Unparsable input gets different answers: xmlDataToMapReal gives a map with an error
        // retMsg, while xmlDataToMapObj gives an empty map.
        assertEquals("服务器错误", HttpDataRecUtil.xmlDataToMapReal("not xml").get("retMsg"));
        assertTrue(HttpDataRecUtil.xmlDataToMapObj("not xml").isEmpty());
    }
}
