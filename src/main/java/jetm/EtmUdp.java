package jetm;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

/** UDP Communications with remote devices.
**/

class EtmUdp
  {
  // Outgoing and incoming packet buffers.
  //
  byte[] tdata = new byte[128];
  byte[] rdata = new byte[128];

  // Scratch space for names and model
  //
  byte[] sName = new byte[20];
  byte[] sModel = new byte[20];

  static DatagramSocket m_Skt = null;
  static InetAddress m_Addr = null;
  static boolean m_bInit = false;
  

  // Constructor. Initializes the UDP socket when possible.

  public EtmUdp()
    {
    if(m_bInit) return;

    // Create broadcast socket.
    //
    try
      {
      m_Addr = InetAddress.getByName(System.getProperty("etm.addr", "255.255.255.255"));
      m_Skt = new DatagramSocket(0);
      m_Skt.setBroadcast(true);
      m_Skt.setSoTimeout(100);
      m_bInit = true;
      }
    catch(UnknownHostException e)
      {
      }
    catch(IOException e)
      {
      }
    }
    

  // Get the list of IP addresses
  //
  public void GetList()
    {
    try
      {
      // Ask all Ethernet devices to respond by broadcast.
      //
      tdata[0] = (byte) 0x0043;
      tdata[1] = (byte) 0x0021;
      tdata[2] = (byte) 0x0030;
      tdata[3] = (byte) 0x0039;

      for(int p=4;p<20;p++)
        tdata[p] = (byte) 0;

      DatagramPacket dp = new DatagramPacket(tdata, 20, m_Addr, 36);
      m_Skt.send(dp);
      }
    catch(IOException e)
      {
      }

    // Gather the responses from the Ethernet devices.
    //

    etm.m_Rows = 0;

    int p = 0;
    while(p < 100)
      {
      byte[] data = rdata;

      try
        {
        DatagramPacket dp = new DatagramPacket(data, 128, m_Addr, 36);
        m_Skt.receive(dp);

        // Get length of UDP packet, either the original response (20 bytes) or the new one (128)
        //
        int n = dp.getLength();
        
        // If UDP length not the original or new packet size, unknown response, ignore
        //
        if(n != 20 && n != 128)
          continue;

        // Sanity-check, should have initial "C!09" 
        //
        if((((data[0] & 0xff) << 8) | data[1]) != 0x4321)
          continue;

        if((((data[2] & 0xff) << 8) | data[3]) != 0x3039)
          continue;

        // Build the IP address strings
        //
        etm.m_Txt[p][0] = String.format("%d.%d.%d.%d",
          data[4] & 0xff,
          data[5] & 0xff,
          data[6] & 0xff,
          data[7] & 0xff);

        etm.m_Txt[p][1] = String.format("%d.%d.%d.%d",
          data[8] & 0xff,
          data[9] & 0xff,
          data[10] & 0xff,
          data[11] & 0xff);

        etm.m_Txt[p][2] = String.format("%02X-%02X-%02X-%02X-%02X-%02X",
          data[12], data[13], data[14], data[15], data[16], data[17]);

        int nDeviceID = ((data[18] & 0xff) << 8) | (data[19] & 0xff);
        etm.m_Txt[p][3] = String.format("%d", nDeviceID);
        etm.m_Txt[p][4] = "";
        etm.m_Txt[p][5] = "";

        // If longer packet, gather the name and model
        //
        
        if(n == 128)
          {
          System.arraycopy(data, 20, sName, 0, 18);
          System.arraycopy(data, 40, sModel, 0, 18);          
          etm.m_Txt[p][4] = new String(sName, 0, Lib.strlen(sName));
          etm.m_Txt[p][5] = new String(sModel, 0, Lib.strlen(sModel));
          }

        // Save the original data packet with IP, mask, etc for later
        //
        System.arraycopy(data, 0, etm.m_Data[p], 0, 20);
        p++;
        }
      catch(IOException e)
        {
        break;
        }
      }

    // Total of 'p' devices responded
    
    etm.m_Rows = p;
    }


  // As simple as it gets - spell out C!0:
  //
  public void SetIP(int row, byte[] data)
    {
    System.arraycopy(etm.m_Data[row], 0, tdata, 0, 20);
    System.arraycopy(data, 0, tdata, 4, 4);

    tdata[0] = (byte) 0x0043; 
    tdata[1] = (byte) 0x0021; 
    tdata[2] = (byte) 0x0030; 
    tdata[3] = (byte) 0x003a;
     
    try
      {
      DatagramPacket dp = new DatagramPacket(tdata,20,m_Addr,36);
      m_Skt.send(dp);
      }
    catch(IOException e)
      {
      }
    }


  // As simple as it gets - spell out C!0;
  //
  public void SetMask(int row, byte[] data)
    {
    System.arraycopy(etm.m_Data[row], 0, tdata, 0, 20);
    System.arraycopy(data, 0, tdata, 8, 4);

    tdata[0] = (byte) 0x0043; 
    tdata[1] = (byte) 0x0021; 
    tdata[2] = (byte) 0x0030; 
    tdata[3] = (byte) 0x003b;

    try
      {
      DatagramPacket dp = new DatagramPacket(tdata,20,m_Addr,36);
      m_Skt.send(dp);
      }
    catch(IOException e)
      {
      }
    }

  // Set (or change) an authentication password
  //
  public void SetPwd(int row, String sPassword)
    {
    if(sPassword.length() <= 0)
      return;

    byte[] sStr = sPassword.getBytes();
    for(int p=0;p<128;p++)
      tdata[p] = (byte) 0;

    tdata[0] = (byte) 0x0043; 
    tdata[1] = (byte) 0x0021; 
    tdata[2] = (byte) 0x0030; 
    tdata[3] = (byte) 0x003f;        
    tdata[4] = (byte) 0x0003; 
    tdata[5] = (byte) 0x0006;

    System.arraycopy(etm.m_Data[row], 12, tdata, 6, 6);

    tdata[12] = (byte) 0x0005; 
    tdata[13] = (byte) sStr.length;
    System.arraycopy(sStr, 0, tdata, 14, sStr.length);

    try
      {
      DatagramPacket dp = new DatagramPacket(tdata, 104, m_Addr, 36);
      m_Skt.send(dp);
      }
    catch(IOException e)
      {
      }
    }
  }
