/*
 * JUnit checks of Lib: Str2IP gives four bytes for a dotted quad and four zeros for each malformed
 * form, including out-of-range and signed parts; strlen stops at the first zero byte or returns
 * the array length.
 */
package jetm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LibTest
  {
  @Test
  public void Str2IPReadsFourDecimalParts()
    {
    assertArrayEquals(new byte[] {(byte) 192, 0, 2, (byte) 255}, Lib.Str2IP("192.0.2.255"));
    }

  @Test
  public void Str2IPGivesZerosForMalformedText()
    {
    String[] sBad = {"", "192.0.2.x", "192.0.2", "192.0.2.256", "192.0.2.1.5", "192..2.1", "-1.0.2.1"};
    for(String s : sBad)
      assertArrayEquals(s, new byte[4], Lib.Str2IP(s));
    }

  @Test
  public void strlenStopsAtTheFirstZeroByte()
    {
    assertEquals(3, Lib.strlen(new byte[] {'E', '1', '0', 0, 'x'}));
    assertEquals(2, Lib.strlen(new byte[] {'E', '1'}));
    }
  }
