/*
 * Holds the statistics for one call: the called module, the cmd, the result, the error code and
 * message, the request and response sizes, the total and network cost, and an extra int. Values
 * can only be set through the nested Builder, and the class exposes getters only. The private
 * constructor copies every builder field. toString gives a one-line summary for logs.
 */
package com.tencent.qgame.component.wns;

/**
 * WNS调用统计参数
 */
public class WnsCallStats{

    /**
     * 上报result结果
     */
    public static final int RESULT_SUCCESS = 0;
    /**
     * These three codes are the documented values for result. setResult and setResultInfo accept
     * any int and do not check it against them.
     */
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_TIMEOUT = 2;

    /**
     * 被调模块名
     */
    private String moduleName = "wns";
    /**
     * 当前接口名
     */
    private String cmd = "";

    /**
     * 调用结果：0正常，1异常，2超时
     */
    private int result = 0;

    /**
     * 错误信息
     */
    private String errMsg = "";

    /**
     * 错误码
     */
    private int resultCode = 0;

    /**
     * 请求包大小
     */
    private long reqSize = 0;

    /**
     * 响应包大小
     */
    private long rspSize = 0;
    /**
     * 调用总耗时
     */
    private long cost = 0;
    /**
     * 网络耗时
     */
    private long netCost = 0;

    /**
     * 扩展参数
     */
    private int extra = 0;

    /**
     * Every outer field initializer is overwritten here by the builder's value. If a setter was
     * given null, for example setCmd(null), that null is stored as is.
     */
    private WnsCallStats(Builder builder) {
        this.moduleName = builder.moduleName;
        this.cmd = builder.cmd;
        this.result = builder.result;
        this.errMsg = builder.errMsg;
        this.resultCode = builder.resultCode;
        this.reqSize = builder.reqSize;
        this.rspSize = builder.rspSize;
        this.cost = builder.cost;
        this.netCost = builder.netCost;
        this.extra = builder.extra;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getCmd() {
        return cmd;
    }

    public int getResult() {
        return result;
    }

    public int getResultCode() {
        return resultCode;
    }

    public long getReqSize() {
        return reqSize;
    }

    public long getRspSize() {
        return rspSize;
    }

    public long getCost() {
        return cost;
    }

    public long getNetCost() {
        return netCost;
    }

    public int getExtra() {
        return extra;
    }

    /**
     * Each call returns a new, independent Builder whose fields already hold the defaults: module
     * "wns", empty cmd and errMsg, and zero for all numbers.
     */
    public static Builder builder(){
        return new Builder();
    }

    /**
     * Every setter returns this, so calls can be chained, and a later call to a setter overwrites
     * an earlier one. build() may be called more than once, and each call produces a separate
     * snapshot of the values at that moment.
     */
    public static class Builder{

        private String moduleName = "wns";
        private String cmd = "";
        private int result = 0;
        private int resultCode = 0;
        private String errMsg = "";

        private long reqSize = 0;
        private long rspSize = 0;
        private long cost = 0;
        private long netCost = 0;
        private int extra = 0;

        public Builder(){}

        public Builder setModuleName(String moduleName){
            this.moduleName = moduleName;
            return this;
        }

        public Builder setCmd(String cmd){
            this.cmd = cmd;
            return this;
        }
        public Builder setResult(int result){
            this.result = result;
            return this;
        }

        public Builder setResultCode(int resultCode){
            this.resultCode = resultCode;
            return this;
        }

        public Builder setErrMsg(String errMsg){
            this.errMsg = errMsg;
            return this;
        }

        /**
         * Sets result, resultCode and errMsg in one call. It replaces anything set earlier through
         * setResult, setResultCode or setErrMsg, and any of those called afterwards override it in
         * turn.
         */
        public Builder setResultInfo(int result,int resultCode,String errMsg){
            this.result = result;
            this.resultCode = resultCode;
            this.errMsg = errMsg;
            return this;
        }

        public Builder setReqSize(long reqSize){
            this.reqSize = reqSize;
            return this;
        }

        public Builder setRspSize(long rspSize){
            this.rspSize = rspSize;
            return this;
        }

        public Builder setCost(long cost){
            this.cost = cost;
            return this;
        }

        public Builder setNetCost(long netCost){
            this.netCost = netCost;
            return this;
        }

        public Builder setExtra(int extra){
            this.extra = extra;
            return this;
        }

        public WnsCallStats build(){
            return new WnsCallStats(this);
        }
    }

    @Override
    public String toString() {
        // Leaves out moduleName, netCost and extra. A fresh builder with cmd "a.b" gives
        // "cmd=a.b,result=0,resultCode=0,reqSize=0,rspSize=0,cost=0,errMsg=".
        StringBuilder sb = new StringBuilder();
        sb.append("cmd=").append(cmd);
        sb.append(",result=").append(result);
        sb.append(",resultCode=").append(resultCode);
        sb.append(",reqSize=").append(reqSize);
        sb.append(",rspSize=").append(rspSize);
        sb.append(",cost=").append(cost);
        sb.append(",errMsg=").append(errMsg);
        return sb.toString();
    }
}
