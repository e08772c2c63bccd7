/*
 * Stand-in for Baidu Tieba's share SDK (not served here): only what SCShare uses.
 */
package tieba.baidu.com.tiebasharesdk;

public class InitResult {
    public boolean isSuccess;
    public String errmsg;
}
