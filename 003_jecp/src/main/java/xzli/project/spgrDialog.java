package xzli.project;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import xzli.jecp.CrystalStructure;

/**
 * Table of the 230 space groups: number and short Hermann-Mauguin symbol (ITA standard
 * settings). Built hidden; the caller shows it with setVisible(true).
 */
public class spgrDialog extends JDialog {
	JTable table;

	public spgrDialog(JFrame frame){
		// The dialog is non-modal, so the table can stay open beside its owner.
		super(frame, "Space Group Table", false);
		String[] title={"No.", "Space group (H-M symbol)"};
		// Row i holds group i+1, so group n sits at index n-1.
		Object[][] rows=new Object[230][2];
		for(int i=0; i<230; i++){
			rows[i][0]=Integer.valueOf(i+1);
			rows[i][1]=CrystalStructure.getSpgrSymbol(i+1);
		}
		DefaultTableModel model=new DefaultTableModel(rows, title){
			// Every cell is read-only.
			public boolean isCellEditable(int r, int c){
				return false;
			}
		};
		table=new JTable(model);
		table.getColumnModel().getColumn(0).setPreferredWidth(50);
		table.getColumnModel().getColumn(1).setPreferredWidth(200);
		getContentPane().add(new JScrollPane(table));
		setSize(300, 500);
		setLocationRelativeTo(frame);
	}
}
