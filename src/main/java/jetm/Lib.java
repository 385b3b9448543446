package jetm;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/** Small helpers shared by the GUI and the UDP back end.
**/

class Lib
  {
  // Length of a zero-terminated string in a byte buffer
  //
  static int strlen(byte[] s)
    {
    for(int p=0;p<s.length;p++)
      if(s[p] == 0)
        return p;
    return s.length;
    }


  // Dotted "a.b.c.d" to four bytes, all zero when malformed
  //
  static byte[] Str2IP(String s)
    {
    byte[] ip = new byte[4];
    String[] sPart = s.split("\\.", -1);
    if(sPart.length != 4)
      return ip;

    for(int p=0;p<4;p++)
      {
      if(!sPart[p].matches("[0-9]{1,3}") || Integer.parseInt(sPart[p]) > 255)
        return new byte[4];
      ip[p] = (byte) Integer.parseInt(sPart[p]);
      }
    return ip;
    }


  // Open the URL in the user's web browser
  //
  static void openURL(String sURL)
    {
    try
      {
      if(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
        Desktop.getDesktop().browse(new URI(sURL));
      else
        new ProcessBuilder("xdg-open", sURL).inheritIO().start();
      }
    catch(IOException e)
      {
      }
    catch(URISyntaxException e)
      {
      }
    }
  }
