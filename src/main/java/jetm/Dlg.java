/*
 * Shows a modal dialog filled in with a device's IP address and subnet mask and an empty password
 * field, and hands back what the user typed. The caller builds it and calls setVisible(true),
 * which blocks until the dialog hides. It then reads bOk and, when that is true, the IP, Mask and
 * Password fields. Ok copies the three fields and hides the dialog; Cancel, ESC and the title-bar
 * close hide it without copying, so bOk stays false. An ESC key dispatcher is registered with the
 * focus manager only while the dialog is showing.
 */
package jetm;

import java.awt.Component;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/** Simple dialog for editing IP, mask and password
**/

public class Dlg extends JDialog
  {
  public Dlg(Frame parent, String sIP, String sMask) 
    {
    // The true flag makes the dialog modal, so setVisible(true) blocks the caller until the dialog
    // is hidden again.
    super(parent, true);
    initComponents();
    // initComponents must run first, because it creates the text fields filled in here.
    jIP.setText(sIP);
    jMask.setText(sMask);
    // Enter pressed in any field then triggers Ok, which copies the fields and hides the dialog.
    getRootPane().setDefaultButton(jOk);

    // Install a keyboard handler to capture ESC while the dialog shows.
    //
    KeyEventDispatcher edp = new KeyEventDispatcher()
      {
      @Override
      public boolean dispatchKeyEvent(KeyEvent e)
        {
        // While installed, the dispatcher sees every key event in the application. Any press or
        // release with the ESC code hides the dialog and leaves bOk unchanged.
        if(e.getKeyCode() == KeyEvent.VK_ESCAPE)
          setVisible(false);
        // Returning false passes the key event on to normal dispatch instead of consuming it.
        return false;
        }
      };

    // The dispatcher is global to the focus manager, so it is added only when the dialog is shown
    // and removed when it is hidden. ESC cannot hide it at any other time.
    KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    addComponentListener(new ComponentAdapter()
      {
      @Override
      public void componentShown(ComponentEvent e)
        {
        kfm.addKeyEventDispatcher(edp);
        }

      @Override
      public void componentHidden(ComponentEvent e)
        {
        kfm.removeKeyEventDispatcher(edp);
        }
      });
    }

  /**
   * The caller reads these results after setVisible returns. bOk becomes true only through Ok, and
   * IP, Mask and Password stay null unless Ok was pressed.
   */
  public boolean bOk = false;
  public String IP;
  public String Mask;
  public String Password;

  /**
   * Creates the labels, fields and buttons and lays them out in three columns. pack() at the end
   * sizes the dialog from the layout.
   */
  private void initComponents() 
    {
    jMask = new JTextField();
    jLabel2 = new JLabel();
    jIP = new JTextField();
    jLabel1 = new JLabel();
    jOk = new JButton();
    jCancel = new JButton();
    jLabel3 = new JLabel();
    jPassword = new JPasswordField();

    // Closing from the title bar runs neither button handler, so bOk keeps its earlier value.
    setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    setTitle("Device Setting");
    // pack() at the end replaces these zero bounds with the layout's preferred size.
    setBounds(new Rectangle(0, 0, 0, 0));
    setModal(true);
    setResizable(false);

    jMask.setToolTipText("Set the new subnet mask");
    // These next-focus links make the tab order cycle IP, Mask, Password and back to IP.
    jMask.setNextFocusableComponent(jPassword);

    jLabel2.setText("Subnet Mask");

    jIP.setToolTipText("Set the new IP address");
    jIP.setNextFocusableComponent(jMask);

    jLabel1.setText("IP Address");

    jOk.setText("Ok");
    jOk.setToolTipText("Make the change");
    jOk.addActionListener(new ActionListener() 
      {
      public void actionPerformed(ActionEvent evt) 
        {
        jOkActionPerformed(evt);
        }
      });

    jCancel.setText("Cancel");
    jCancel.setToolTipText("Cancel the operation");
    jCancel.addActionListener(new ActionListener() 
      {
      public void actionPerformed(ActionEvent evt) 
        {
        jCancelActionPerformed(evt);
        }
      });

    jLabel3.setText("Password");

    jPassword.setToolTipText("Authentication password, if any.");
    jPassword.setNextFocusableComponent(jIP);

    // Horizontally the layout is a 29-pixel margin, the label column, the field column (fields may
    // stretch), a 26-pixel gap, and then the button column.
    GroupLayout layout = new GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addGap(29, 29, 29)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
          .addComponent(jPassword)
          .addComponent(jMask, GroupLayout.Alignment.TRAILING)
          .addComponent(jIP, GroupLayout.DEFAULT_SIZE, 102, Short.MAX_VALUE))
        .addGap(26, 26, 26)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
          .addComponent(jCancel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(jOk, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addContainerGap(34, Short.MAX_VALUE))
    );

    // Each group (labels, buttons, fields) is made to share one width, the largest preferred width
    // in that group.
    layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLabel1, jLabel2, jLabel3});
    layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jCancel, jOk});
    layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jIP, jMask, jPassword});

    // Vertically, Ok shares the IP row's baseline. Cancel sits below it with a fixed 33-pixel gap
    // underneath.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jIP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
          .addComponent(jOk)
          .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
              .addComponent(jMask, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
              .addComponent(jPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
              .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
          .addGroup(layout.createSequentialGroup()
            .addComponent(jCancel)
            .addGap(33, 33, 33)))
        .addContainerGap())
    );

    layout.linkSize(SwingConstants.VERTICAL, new Component[] {jCancel, jOk});
    layout.linkSize(SwingConstants.VERTICAL, new Component[]  {jIP, jMask, jPassword});

    pack();
    }

  private void jCancelActionPerformed(ActionEvent evt) 
    {
    // Resetting bOk keeps a stale true from an earlier Ok if the same dialog is shown again.
    bOk = false;
    setVisible(false);
    }

  private void jOkActionPerformed(ActionEvent evt) 
    {
    // The values are copied out here as typed; checking that they are valid is left to the caller.
    bOk = true;
    IP = jIP.getText();
    Mask = jMask.getText();
    // Password becomes an empty string rather than null when the field is left blank. The caller
    // tests isEmpty to skip sending it.
    Password = jPassword.getText();
    setVisible(false);
    }

  private JButton jCancel;
  private JTextField jIP;
  private JLabel jLabel1;
  private JLabel jLabel2;
  private JLabel jLabel3;
  private JTextField jMask;
  private JButton jOk;
  private JPasswordField jPassword;
  }
