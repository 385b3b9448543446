/*
 * Main window that lists the devices found on the network in a sortable table and offers actions
 * on the selected one. Refresh runs the UDP scan in EtmUdp, which fills the static m_Txt, m_Data
 * and m_Rows that TABLE reads, then tells the sorter to rebuild. SetDevice shows Dlg, checks the
 * entered address and mask, and sends the needed password, IP and mask packets. It also arms
 * m_tmRefresh so a one-second Swing timer rescans later. Config opens a browser at the selected
 * device's address. Menu items, the popup menu, Enter and double-click all route to these methods.
 */
package jetm;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PrinterException;

import javax.swing.GroupLayout;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.table.DefaultTableModel;

/** Main GUI container
**/

public class etm extends JFrame
  {
  // Text array displayed in table
  //
  public static String[][] m_Txt = new String[100][6];
  /**
   * Number of valid rows in m_Txt and m_Data after the last scan; TABLE reports it as its row
   * count.
   */
  public static int m_Rows = 0;

  // Original data packets
  //
  public static byte[][] m_Data = new byte[100][20];
  /**
   * Countdown for the delayed rescan. Zero means idle; any positive value is counted up once a
   * second until it passes 20.
   */
  public static int m_tmRefresh = 0;
  /**
   * This model reads the static arrays directly and fires no change events, so Refresh notifies
   * the sorter itself.
   */
  TABLE m_Table = new TABLE();
  
  public static void main(String args[]) 
    {
    // Builds and shows the frame on the event dispatch thread.
    EventQueue.invokeLater(new Runnable() 
      {
      public void run() 
        {
        etm t = new etm();
        t.pack();
        t.setVisible(true);
        }
      });
    }

  public etm() 
    {
    initComponents();
    // Replaces the DefaultTableModel set in initComponents. Because auto row sorting is on, this
    // also creates a fresh row sorter for TABLE.
    jTable.setModel(m_Table);

    // Once armed, count up each second and refresh after passing 20
    //
    ActionListener taskPerformer = new ActionListener() 
      {
      public void actionPerformed(ActionEvent evt) 
        {
        // The timer ticks all the time but does nothing until SetDevice arms the counter. Armed at
        // 8, ticks raise it from 9 through 21, and the fourteenth tick resets it to 0 and rescans.
        if(m_tmRefresh <= 0)
          return;
        if(m_tmRefresh > 20)
          {
          m_tmRefresh = 0;
          Refresh();
          }
        else
          m_tmRefresh++;
        }
      };

    // Swing's Timer fires on the event dispatch thread, so Refresh can update the table directly.
    Timer timer = new Timer(1000, taskPerformer);
    timer.start();
    }


  /**
   * The scan runs on the calling thread, which here is the event dispatch thread. GetList keeps
   * receiving until a socket read times out.
   */
  public void Refresh()
    {
    EtmUdp udp = new EtmUdp();
    udp.GetList();

    // Change column widths.
    //

    int nWidth[] = { 100,120, 160, 50 };

    for(int p=0;p < 4;p++)
      jTable.getColumnModel().getColumn(p).setPreferredWidth(nWidth[p]);

    // The sorter keeps its own view of the model's rows, so it must be told after each scan before
    // the table is redrawn.
    jTable.getRowSorter().allRowsChanged();
    jTable.updateUI();
    }


  public void Config()
    {
    // With no rows or no selection there is nothing to act on, so both checks return silently.
    if(m_Rows <= 0)
      return;

    int nRow = jTable.getSelectedRow();
    if(nRow < 0)
      return;

    // The selection index is in sorted view order, and converting it gives the index into m_Txt
    // and m_Data. For example, view row 0 may be model row 3 when the table is sorted by IP.
    nRow = jTable.convertRowIndexToModel(nRow);
    Lib.openURL(String.format("http://%s", m_Txt[nRow][0]));
    }


  public void SetDevice()
    {
    if(m_Rows <= 0)
      return;

    int nRow = jTable.getSelectedRow();
    if(nRow < 0)
      return;

    nRow = jTable.convertRowIndexToModel(nRow);

    // Dlg is modal, so setVisible blocks here until Ok, Cancel, ESC or the close button hides it.
    // dispose then releases it, and its result fields are still read afterwards.
    Dlg d = new Dlg(this, m_Txt[nRow][0], m_Txt[nRow][1]);
    d.setLocationRelativeTo(jPane);
    d.setVisible(true);
    d.dispose();
    if(!d.bOk)
      return;

    // No change?
    //
    if(d.IP.equals(m_Txt[nRow][0]) && d.Mask.equals(m_Txt[nRow][1]))
      return;
    
    // Validate the IP and mask
    //
    boolean bFail = false;

    byte[] t = Lib.Str2IP(d.IP);
    if(t[0]==0 && t[1]==0 && t[2]==0 && t[3]==0) 
      bFail = true;
    if((t[0]&255) >= 224 || (t[0]&255)==127)
      bFail = true;
    if((t[3]&255)==255)
      bFail = true;
    if(bFail)
      {
      JOptionPane.showMessageDialog(this, "Invalid IP Address", "Device Setting", JOptionPane.ERROR_MESSAGE);
      return;
      }  
    
    byte[] tMask = Lib.Str2IP(d.Mask);
    if(tMask[0] != (byte)255) 
      bFail = true;
    if(tMask[3]==(byte)255)
      bFail = true;
    if(bFail)
      {
      JOptionPane.showMessageDialog(this, "Invalid subnet mask", "Device Setting", JOptionPane.ERROR_MESSAGE);
      return;
      }  

    // Ask the back end to implement the change
    //    
    EtmUdp udp = new EtmUdp();

    // Each change goes out as its own packet built from row nRow's saved data, in the order
    // password, IP, mask. An empty password and any unchanged value are not sent.
    if(!d.Password.isEmpty())
      udp.SetPwd(nRow, d.Password);
    
    if(!d.IP.equals(m_Txt[nRow][0]))
      {
      udp.SetIP(nRow, t);
      }  

    if(!d.Mask.equals(m_Txt[nRow][1]))
      {
      udp.SetMask(nRow, tMask);
      }  

    // Arm the timer so the table refreshes itself shortly
    //
    m_tmRefresh = 8;
    }

  /**
   * Builds the popup menu, the table, the View and Config menus, and the layout. Each menu item
   * and table listener only forwards to Refresh, Config, SetDevice, printing or exit.
   */
  private void initComponents() 
    {
    jPopupMenu = new JPopupMenu();
    jIP2 = new JMenuItem();
    jBrowse2 = new JMenuItem();
    jPane = new JScrollPane();
    jTable = new JTable();
    jSystemMenu = new JMenuBar();
    jView = new JMenu();
    jRefresh = new JMenuItem();
    jPrint = new JMenuItem();
    jExit = new JMenuItem();
    jConfig = new JMenu();
    jIP = new JMenuItem();
    jBrowse = new JMenuItem();

    jIP2.setMnemonic('I');
    jIP2.setText("Set IP Address");
    jIP2.addActionListener(new ActionListener() 
      {
      public void actionPerformed(ActionEvent evt) 
        {
        jIP2ActionPerformed(evt);
        }
      });
    jPopupMenu.add(jIP2);

    jBrowse2.setMnemonic('B');
    jBrowse2.setText("Launch Browser");
    jBrowse2.addActionListener(new ActionListener() 
      {
      public void actionPerformed(ActionEvent evt) 
        {
        jBrowse2ActionPerformed(evt);
        }
      });
    jPopupMenu.add(jBrowse2);

    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    setTitle("Java Ethernet Manager 2.0");
    setFont(new Font("DejaVu Sans", Font.PLAIN, 18) );
    setLocationByPlatform(true);
    setResizable(false);
    addWindowListener(new WindowAdapter() 
      {
      public void windowOpened(WindowEvent evt) 
        {
        formWindowOpened(evt);
        }
      });

    jPane.setFont(new Font("DejaVu Serif", Font.PLAIN, 18));

    jTable.setAutoCreateRowSorter(true);
    jTable.setFont(new Font("Arial", Font.PLAIN, 14));
    // This placeholder model, with typed read-only columns, is replaced by m_Table in the
    // constructor. Its column classes and edit flags no longer apply after that.
    jTable.setModel(new DefaultTableModel(
      new Object [][] {},
      new String [] {
        "IP Address", "Subnet", "MAC", "Device ID", "Name", "Model"} 
        )
      {
      Class[] types = new Class [] {
        String.class, String.class, String.class, Integer.class, Object.class, Object.class};
      boolean[] canEdit = new boolean [] {
        false, false, false, false, false, false};


    public Class getColumnClass(int columnIndex) {
            return types [columnIndex];
          }

          public boolean isCellEditable(int rowIndex, int columnIndex) {
            return canEdit [columnIndex];
          }
        });

    // Right-clicking the table opens this popup, which offers the same Set IP and Launch Browser
    // actions as the Config menu.
    jTable.setComponentPopupMenu(jPopupMenu);
    jTable.setEditingColumn(0);
    jTable.setEditingRow(0);
    jTable.setFillsViewportHeight(true);
    jTable.setMinimumSize(new Dimension(50, 0));
    jTable.setOpaque(false);
    jTable.setPreferredSize(new Dimension(50, 0));
    jTable.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent evt) {
            jTableMousePressed(evt);
          }
        });
    jTable.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent evt) {
            jTableKeyPressed(evt);
          }
        });
    jPane.setViewportView(jTable);

    jSystemMenu.setFont(new Font("DejaVu Serif", Font.PLAIN, 18));

    jView.setMnemonic('V');
    jView.setText("View");

    jRefresh.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
    jRefresh.setMnemonic('R');
    jRefresh.setText("Refresh");
    jRefresh.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
            jRefreshActionPerformed(evt);
          }
        });
    jView.add(jRefresh);

    jPrint.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
    jPrint.setMnemonic('P');
    jPrint.setText("Print");
    jPrint.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
            jPrintActionPerformed(evt);
          }
        });
    jView.add(jPrint);

    jExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, InputEvent.ALT_MASK));
    jExit.setMnemonic('X');
    jExit.setText("Exit");
    jExit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
            jExitActionPerformed(evt);
          }
        });
    jView.add(jExit);

    jSystemMenu.add(jView);

    jConfig.setMnemonic('C');
    jConfig.setText("Config");

    // Plain Enter is bound here and also handled in the table's key listener; Alt+Enter is bound
    // to Launch Browser below.
    jIP.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
    jIP.setMnemonic('I');
    jIP.setText("Set IP Address");
    jIP.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
            jIPActionPerformed(evt);
          }
        });
    jConfig.add(jIP);

    jBrowse.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_MASK));
    jBrowse.setMnemonic('B');
    jBrowse.setText("Launch Browser");
    jBrowse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
            jBrowseActionPerformed(evt);
          }
        });
    jConfig.add(jBrowse);

    jSystemMenu.add(jConfig);

    setJMenuBar(jSystemMenu);

    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    // The scroll pane fills the frame inside the default container gaps, starting at a preferred
    // 614 by 306 pixels; the frame itself is not resizable.
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jPane, GroupLayout.DEFAULT_SIZE,        614, Short.MAX_VALUE)
        .addContainerGap())
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jPane, GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE)
        .addContainerGap())
    );

    pack();
    }

  private void jBrowse2ActionPerformed(ActionEvent evt) {
    Config();
    }

  private void jIP2ActionPerformed(ActionEvent evt) {
    SetDevice();
    }

  private void jTableKeyPressed(KeyEvent evt) {
    // Alt+Enter belongs to the Launch Browser accelerator, so this handler leaves it alone.
    if(evt.isAltDown())
      return;

    if(evt.getKeyCode() == KeyEvent.VK_ENTER)
      {
      // Key listeners run before key bindings. Clearing the key code stops the table's own Enter
      // binding and the Set IP accelerator from acting on the same press.
      evt.setKeyCode(0);
      SetDevice();
      }

    }

  private void jPrintActionPerformed(ActionEvent evt) {
     try
      {
      // JTable.print shows a print dialog and prints the table in its current sort order. A
      // PrinterException is reported in a message box.
      jTable.print();
      }
    catch (PrinterException ex)
      {
      JOptionPane.showMessageDialog(this, "Printer error", "Error", JOptionPane.ERROR_MESSAGE);
      }
    }

  private void jTableMousePressed(MouseEvent evt) {
    // Only a double-click opens the browser; a single click just selects the row.
    if(evt.getClickCount() < 2)
      return;

    Config();
    }

  private void formWindowOpened(WindowEvent evt) {
    Refresh();
    // Once the first scan has filled the table, the rows are sorted on the IP column; the first
    // toggle sorts ascending.
    jTable.getRowSorter().toggleSortOrder(0);
    }

  private void jBrowseActionPerformed(ActionEvent evt) {
    Config();
    }

  private void jIPActionPerformed(ActionEvent evt) {
    SetDevice();
    }

  private void jRefreshActionPerformed(ActionEvent evt) {
    Refresh();
    }

  private void jExitActionPerformed(ActionEvent evt) {
    // Ends the JVM at once, as closing the window does under EXIT_ON_CLOSE.
    System.exit(0);
    }

  private JMenuItem jBrowse;
  private JMenuItem jBrowse2;
  private JMenu jConfig;
  private JMenuItem jExit;
  private JMenuItem jIP;
  private JMenuItem jIP2;
  private JScrollPane jPane;
  private JPopupMenu jPopupMenu;
  private JMenuItem jPrint;
  private JMenuItem jRefresh;
  private JMenuBar jSystemMenu;
  private JTable jTable;
  private JMenu jView;
}
