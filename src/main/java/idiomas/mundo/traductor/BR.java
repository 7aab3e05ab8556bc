/*
 * Holds one int constant, _all, fixed at zero.
 */
package idiomas.mundo.traductor;

public class BR {
    public static final int _all = 0;
}
