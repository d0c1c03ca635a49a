/*
 * Scalar function, one double in and one out, passed to Matrix.apply.
 */
package edu.bu.labs.zomtree.linalg;

public abstract class ElementWiseOperator
{
    public ElementWiseOperator() {
        ;
    }

    public abstract double operate(double a);
}
