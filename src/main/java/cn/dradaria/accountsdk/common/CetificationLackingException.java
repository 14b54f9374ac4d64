/*
 * Checked exception with a fixed message asking for a newer account app; building one also calls
 * SDKLogUtils.d.
 */
package cn.dradaria.accountsdk.common;

public class CetificationLackingException
  extends Exception
{
  public static final long serialVersionUID = 1L;
  
  public CetificationLackingException()
  {
    super("CetificationActivity is lack,please comfirm account apk version >= V5.0.6");
    SDKLogUtils.d("CetificationActivity is lack");
  }
}
