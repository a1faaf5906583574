/*
 * Groups four two-operand arithmetic methods on doubles; as written, every one returns 0 whatever
 * its arguments are.
 */
package com.zenrafen.live.fuzz.test;

/**
 * 测试接口用类
 */
public class Calculator {
    public double sum(double a, double b){
        return 0;
    }
    public double substract(double a, double b){
        return 0;
    }
    public double divide(double a, double b){
        return 0;
    }
    public double multiply(double a, double b){
        return 0;
    }
}
