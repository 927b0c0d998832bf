/*
 * Models a points checkout response: an envelope with an integer code, a message, a success flag
 * and a Data payload. Data says whether points are usable and gives their limits and totals, plus
 * a list of Points options, each with an amount and a selected flag. It resembles PointsInfo in
 * OrederPreOnBehalfBean but uses primitive ints throughout, so unset values read 0 instead of
 * null, and none of its types implement Serializable.
 */
package com.alritra.shop.common.api.bean;

import java.util.List;

public class PointsChechoutBean {
    private int code;
    private String msg;
    private Data data;
    private boolean success;

    public void setCode(int code) {
        this.code = code;
    }
    public int getCode() {
        return code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
    public String getMsg() {
        return msg;
    }

    public void setData(Data data) {
        this.data = data;
    }
    public Data getData() {
        return data;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
    public boolean getSuccess() {
        return success;
    }

    /**
     * Data is a non-static inner class, so each instance is tied to an enclosing
     * PointsChechoutBean and is created as outer.new Data().
     */
    public class Data {
        private boolean is_enable;
        /**
         * deductible_amount here, and the one in each option, are ints, whereas the preview's
         * Points option keeps it as a BigDecimal.
         */
        private int deductible_amount;
        private int deduction_rate;
        private int max_usable_points;
        private int min_usable_points;
        private List<Points> points;
        private int total_points;
        private int usable_points;

        public boolean isIs_enable() {
            return is_enable;
        }

        public void setIs_enable(boolean is_enable) {
            this.is_enable = is_enable;
        }

        public void setDeductible_amount(int deductible_amount) {
            this.deductible_amount = deductible_amount;
        }
        public int getDeductible_amount() {
            return deductible_amount;
        }

        public void setDeduction_rate(int deduction_rate) {
            this.deduction_rate = deduction_rate;
        }
        public int getDeduction_rate() {
            return deduction_rate;
        }

        public void setMax_usable_points(int max_usable_points) {
            this.max_usable_points = max_usable_points;
        }
        public int getMax_usable_points() {
            return max_usable_points;
        }

        public void setMin_usable_points(int min_usable_points) {
            this.min_usable_points = min_usable_points;
        }
        public int getMin_usable_points() {
            return min_usable_points;
        }

        /**
         * Stores the caller's list by reference, so edits to that list are seen through getPoints.
         */
        public void setPoints(List<Points> points) {
            this.points = points;
        }
        public List<Points> getPoints() {
            return points;
        }

        public void setTotal_points(int total_points) {
            this.total_points = total_points;
        }
        public int getTotal_points() {
            return total_points;
        }

        public void setUsable_points(int usable_points) {
            this.usable_points = usable_points;
        }
        public int getUsable_points() {
            return usable_points;
        }

        /**
         * Points is nested one level deeper, as an inner class of Data, so an instance needs a
         * Data instance, which in turn needs the outer bean: outer.new Data(), then data.new
         * Points().
         */
        public class Points {
            private int points;
            private boolean is_selected;
            private int deductible_amount;

            public void setPoints(int points) {
                this.points = points;
            }
            public int getPoints() {
                return points;
            }

            public void setIs_selected(boolean is_selected) {
                this.is_selected = is_selected;
            }
            public boolean getIs_selected() {
                return is_selected;
            }

            public void setDeductible_amount(int deductible_amount) {
                this.deductible_amount = deductible_amount;
            }
            public int getDeductible_amount() {
                return deductible_amount;
            }

        }

    }
}
