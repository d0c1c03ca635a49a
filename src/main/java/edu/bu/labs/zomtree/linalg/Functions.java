/*
 * Provides element-wise exp and tanh on matrices by wrapping Math.exp and Math.tanh in
 * ElementWiseOperator subclasses and handing a fresh instance to Matrix.apply. The operators hold
 * no state, so each call to exp or tanh can create its own.
 */
package edu.bu.labs.zomtree.linalg;

public class Functions
{
    public Functions() {
        ;
    }

    public static class ExpElementWiseOperator extends ElementWiseOperator
    {
        public ExpElementWiseOperator() {
            ;
        }

        @Override
        public double operate(double a) {
            return Math.exp(a);
        }
    }

    public static class TanhElementWiseOperator extends ElementWiseOperator
    {
        public TanhElementWiseOperator() {
            ;
        }

        @Override
        public double operate(double a) {
            return Math.tanh(a);
        }
    }

    /**
     * The result is whatever Matrix.apply returns for the operator, e.g. an entry of 0 becomes 1
     * under exp.
     */
    public static Matrix exp(Matrix a) {
        return a.apply(new ExpElementWiseOperator());
    }

    public static Matrix tanh(Matrix a) {
        return a.apply(new TanhElementWiseOperator());
    }
}
