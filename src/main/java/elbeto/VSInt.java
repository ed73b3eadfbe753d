/*
 * Mutable holder for a single distance value, starting at 0.0.
 */
package elbeto;

public class VSInt {
    
    public double distance = 0.0;
    
}
