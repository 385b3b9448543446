/*
 * Serves the shared static etm.m_Txt rows to a JTable, taking the row count from etm.m_Rows.
 * Columns from Device ID onward are right-aligned to six characters, so "42" is shown as "    42".
 */
package jetm;

import javax.swing.table.AbstractTableModel;

class TABLE extends AbstractTableModel
  {
  private String[] colName = {"IP Address","Subnet","MAC", "Device ID", "Name","Model"};
    
  public int getColumnCount()
    {
    return 6;
    }

  public int getRowCount()
    {
    return etm.m_Rows;
    }

  public String getColumnName(int col) 
    {
    return colName[col];
    }

  public Object getValueAt(int row, int col)
    {
    if(col < 3)
      return etm.m_Txt[row][col];
    return String.format("%6s", etm.m_Txt[row][col]);
    }
  }
