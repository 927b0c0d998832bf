/*
 * Response wrapper with one text field in data. It has no setters, so only JSON parsing fills it.
 */
package com.alritra.shop.common.api.bean;

/**
 * 鲜豆使用说明（order/points/instruction），instruction 中的 "\n" 为换行
 */
public class InstructionBean extends BaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String instruction;

        public String getInstruction() {
            return instruction;
        }
    }
}
