/**
 * Turns a search phrase into the value of a URL query-string parameter.
 */
public final class UrlBuilder
{
 private static final String HEX = "0123456789ABCDEF";

 /**
  * UTF-8 percent-encoding: letters, digits and - _ . ~ stay, a space becomes '+', every other
  * byte becomes %XX. For example "café au lait" gives "caf%C3%A9+au+lait".
  */
 public static String build(String phrase)
 {
  byte[] bytes;
  try
  {
   bytes = phrase.getBytes("UTF-8");
  }
  catch (java.io.UnsupportedEncodingException e)
  {
   bytes = phrase.getBytes();
  }
  StringBuffer sb = new StringBuffer(bytes.length * 3);
  for (int i = 0; i < bytes.length; i++)
  {
   int b = bytes[i] & 0xFF;
   if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
     || b == '-' || b == '_' || b == '.' || b == '~')
   {
    sb.append((char) b);
   }
   else if (b == ' ')
   {
    sb.append('+');
   }
   else
   {
    sb.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 0xF));
   }
  }
  return sb.toString();
 }
}
