/*
 * Three independent random generators, each using a fresh java.util.Random (or the shuffle's
 * default source) per call: a shuffled 0–9 array, a string of random digits and a shuffled list of
 * punctuation symbols. No state is kept between calls.
 */
package com.dallanex.cardcreditep.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 *
 *  不重复的随机数 <br>
 *  用法：  new RandomNumber().randomNumber() ；
 * 
 */
public class RandomNumber {
    public int[] randomNumber() {
        Random rand = new Random();
        int[] array = new int[10];
        int len = array.length;

        // 初始化赋值
        for (int i = 0; i < len; i++) {
            array[i] = i;
        }

        // Fisher–Yates shuffle: each position from the end swaps with a random index at or before
        // it, so the result is a permutation of 0 to 9 with no repeats.
        for (int i = len - 1; i >= 0; i--) {
            int num = rand.nextInt(i + 1);
            int temp = array[i];
            array[i] = array[num];
            array[num] = temp;
        }
        return array;
    }

    public String randomNumber(int number) {
        Random rand = new Random();
        StringBuffer sb = new StringBuffer();
        
        // Unlike randomNumber(), digits may repeat and a leading zero is kept, e.g. "0470"; a
        // count of zero or less gives an empty string.
        for (int i = 0; i < number; i++) {
            int nextInt = rand.nextInt(10); 
            sb.append(nextInt); 
        }
        
        return sb.toString();
    }

    /**
     * 乱序打散符号
     * @return
     */
    public List<String> randomSign() {
        List<String> charList = new ArrayList<>();
        charList.add("~");
        charList.add("`");
        charList.add("|");
        charList.add("{");
        charList.add("}");
        charList.add("^");
        charList.add("_");
        charList.add("[");
        charList.add("]");
        charList.add("=");
        charList.add(";");
        charList.add("/");
        charList.add("\\");
        charList.add("<");
        charList.add(">");
        charList.add("$");
        charList.add("@");
        charList.add("#");
        charList.add("%");
        charList.add("&");
        charList.add("*");
        charList.add("-");
        charList.add("+");
        charList.add("(");
        charList.add(")");
        charList.add(".");
        charList.add(",");
        charList.add("?");
        charList.add("!");
        charList.add("\"");
        charList.add("\'");
        charList.add(":");
        // The list holds 32 distinct symbols; shuffle draws from its own default random source, so
        // the order differs from call to call.
        Collections.shuffle(charList);   //打散排序
        return charList;
    }
}
