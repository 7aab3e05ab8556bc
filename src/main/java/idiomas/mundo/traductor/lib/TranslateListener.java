/*
 * Single-method callback that receives a result text string.
 */
package idiomas.mundo.traductor.lib;

public interface TranslateListener {
    public void textResult(String text);
}
