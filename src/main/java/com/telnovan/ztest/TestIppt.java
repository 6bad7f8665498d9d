/*
 * Runs test on a new instance; test has an empty body, so nothing is printed.
 */
package com.telnovan.ztest;

public class TestIppt {
    public static void main(String[] args) {
        new TestIppt().test();
    }
    public void test(){
    }

}
