/*
 * Turns server response text into values for callers. getRetCode builds a ResultBean through
 * ZDevBeanUtils.json2Bean and returns its retCode, and xmlDataToMap hands non-empty text to
 * ZDevBeanUtils.resultToMap. xmlDataToMapReal and xmlDataToMapObj parse the text as XML through
 * XMLUtil and keep each direct child of the root that holds exactly one child node, keyed by
 * element name. The two differ only in failure handling: the Real variant writes a retMsg entry
 * when the document is missing or parsing throws, while the Obj variant returns whatever it has
 * collected. No state is shared between calls.
 */
package com.dallanex.cardcreditep.util;

import android.text.TextUtils;
import android.util.Log;

import com.orhanobut.logger.Logger;
import com.dallanex.cardcreditep.entity.ResultBean;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class HttpDataRecUtil {

    public static final String LISTROOTNAME_BONUSLIST = "bonusList";
    public static final String LISTROOTNAME_SUBBONUSLIST = "subBonusList";

    public static String RECHARGE = "C";
    public static String WITHDRAW = "D";

    /**
     * 获取返回码
     * @param xmlData
     * @param rootNodeName
     * @return
     * @throws Exception
     */
    public static String getRetCode(String xmlData, String rootNodeName) throws Exception {
        // Stays "" for null or empty input, so json2Bean only ever receives non-empty text.
        String retCode = "";

        Logger.i("HttpDataRecUtil", xmlData);

        if(xmlData != null && !"".equals(xmlData)){
            ResultBean bean = ZDevBeanUtils.json2Bean(xmlData, ResultBean.class);
            retCode = bean.retCode;
        }

        return retCode;
    }

    /**
     *
     * @param xmlData //xml字符串
     * @return
     */
    public static Map<String,String> xmlDataToMap(String xmlData) {

        // TextUtils.isEmpty covers both null and length zero, and either case yields a new empty
        // HashMap rather than null.
        if (!TextUtils.isEmpty(xmlData)) {

            return ZDevBeanUtils.resultToMap(xmlData);
        }

        return new HashMap<>();
    }

    /**
     *
     * @param xmlData //xml字符串
     * @return
     */
    public static Map<String,String> xmlDataToMapReal(String xmlData) {

        // Removing the whitespace between tags drops the whitespace text nodes between elements,
        // so each leaf element has one child and passes the test below. Spaces inside values stay,
        // and a null input throws here.
        xmlData = xmlData.trim().replaceAll(">\\s+<", "><");
        Document doc = XMLUtil.loadXMLString(xmlData);

        Map<String, String> resultMap = new HashMap<String, String>();
        if (doc == null) {
            // With no document the map holds only retMsg, set to a server error text.
            resultMap.put("retMsg", "服务器错误");
        }else {
            //获取根节点
            Element rootElement = doc.getDocumentElement();
            //获取所有的子节点
            NodeList rootNodeList = rootElement.getChildNodes();
            try {
                //循环遍历所有的一级节点
                for (int i = 0,j = rootNodeList.getLength(); i < j; i++) {


                    //根据索引获取每个节点
                    Node node_ = rootNodeList.item(i);
                    if (node_.hasChildNodes()) {
                        //若子节点个数等于1，则该节点为所求的数据
                        if (node_.getChildNodes().getLength() == 1) {
                            //获取节点的值
                            Node valueNode = node_.getFirstChild();


                            if (valueNode != null) {
                                // A repeated element name overwrites the earlier entry, so the
                                // last occurrence wins.
                                resultMap.put(node_.getNodeName(), valueNode.getNodeValue());
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                Log.e("HttpDataRecUtil","解析返回数据出现异常");
                // Entries read before the exception stay in the map; retMsg is set to a parse
                // error text only if the response did not already supply one.
                if(StringUtil.isEmpty(resultMap.get("retMsg"))){
                    resultMap.put("retMsg","解析错误");
                }else{
                    Logger.i("报文中的retMsg 非空");
                }

            }
        }
        return resultMap;
    }


    /**
     *
     * @param xmlData //xml字符串
     * @return
     */
    public static Map<String,Object> xmlDataToMapObj(String xmlData) {
        // Same walk as xmlDataToMapReal, but a missing document or a parse exception leaves an
        // empty or partial map with no retMsg added; values are still Strings. A null input throws
        // at trim.
        xmlData = xmlData.trim().replaceAll(">\\s+<", "><");
        Document doc = XMLUtil.loadXMLString(xmlData);

        Map<String, Object> resultMap = new HashMap<String, Object>();
        if (doc != null) {
            //获取根节点
            Element rootElement = doc.getDocumentElement();
            //获取所有的子节点
            NodeList rootNodeList = rootElement.getChildNodes();
            try {
                //循环遍历所有的一级节点
                for (int i = 0,j = rootNodeList.getLength(); i < j; i++) {


                    //根据索引获取每个节点
                    Node node_ = rootNodeList.item(i);
                    if (node_.hasChildNodes()) {
                        //若子节点个数等于1，则该节点为所求的数据
                        if (node_.getChildNodes().getLength() == 1) {
                            //获取节点的值
                            Node valueNode = node_.getFirstChild();


                            if (valueNode != null) {
                                resultMap.put(node_.getNodeName(), valueNode.getNodeValue());
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                Log.e("HttpDataRecUtil","解析返回数据出现异常");
            }
        }
        return resultMap;
    }


}
