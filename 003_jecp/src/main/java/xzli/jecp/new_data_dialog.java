package xzli.jecp;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;

/**
 * Form for a new structure data file, written as ../structures/name.txt in the tagged format
 * the loaders read: [titl] [cell] [spgr] [natm] + one line per atom, [biso], [note].
 */
public class new_data_dialog extends JDialog {
	JTextField fnameTF, titlTF, spgrTF, bisoTF;
	JTextField[] cellTF=new JTextField[6];
	JComboBox<String> typeCB;
	JLabel symbolLB;
	DefaultTableModel atomModel;
	JTable atomTable;
	JTextArea noteTA;
	JButton saveButton;

	public new_data_dialog(JFrame frame){
		super(frame, "New structure data", false);

		JPanel head=new JPanel(new GridLayout(0, 4, 4, 2));
		head.setBorder(BorderFactory.createTitledBorder("Crystal"));
		fnameTF=new JTextField("new_data");
		head.add(new JLabel("File name (.txt)"));
		head.add(fnameTF);
		titlTF=new JTextField();
		head.add(new JLabel("Title"));
		head.add(titlTF);
		String[] cellName={"a (\u00C5)", "b (\u00C5)", "c (\u00C5)", "alpha (\u00B0)", "beta (\u00B0)", "gamma (\u00B0)"};
		for(int i=0; i<6; i++){
			cellTF[i]=new JTextField(i<3 ? "" : "90");
			head.add(new JLabel(cellName[i]));
			head.add(cellTF[i]);
		}
		spgrTF=new JTextField("1");
		// The label is set here because the listener fires only on edits to the default "1".
		symbolLB=new JLabel(CrystalStructure.getSpgrSymbol(1));
		// The symbol and the lattice type follow the space-group number as it is typed.
		spgrTF.getDocument().addDocumentListener(new DocumentListener(){
			public void insertUpdate(DocumentEvent e){update();}
			public void removeUpdate(DocumentEvent e){update();}
			public void changedUpdate(DocumentEvent e){}
			void update(){
				symbolLB.setText("");
				try{
					int n=Integer.parseInt(spgrTF.getText().trim());
					if(n>=1 && n<=230){
						String s=CrystalStructure.getSpgrSymbol(n);
						symbolLB.setText(s);
						// The lattice type is the first letter of the symbol, but the user may
						// change it afterwards.
						typeCB.setSelectedItem(s.substring(0, 1));
					}
				}catch(NumberFormatException ex){
				}
			}
		});
		head.add(new JLabel("Space group No."));
		head.add(spgrTF);
		head.add(new JLabel("Symbol"));
		head.add(symbolLB);
		String[] type={"P", "A", "B", "C", "I", "F", "R"};
		typeCB=new JComboBox<String>(type);
		head.add(new JLabel("Lattice type"));
		head.add(typeCB);
		bisoTF=new JTextField("0");
		head.add(new JLabel("Biso (\u00C5\u00B2)"));
		head.add(bisoTF);

		String[] col={"Name", "Z", "x", "y", "z", "Occupancy"};
		atomModel=new DefaultTableModel(col, 1);
		atomTable=new JTable(atomModel);
		JPanel atoms=new JPanel(new BorderLayout());
		atoms.setBorder(BorderFactory.createTitledBorder("Atoms (fractional coordinates)"));
		atoms.add(new JScrollPane(atomTable), BorderLayout.CENTER);
		JPanel rowButtons=new JPanel(new FlowLayout());
		JButton addButton=new JButton("Add atom");
		addButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				atomModel.addRow(new Object[6]);
			}
		});
		JButton removeButton=new JButton("Remove atom");
		removeButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				int r=atomTable.getSelectedRow();
				// With no row selected, the last row is removed. An empty table is left as it is.
				if(r<0) r=atomModel.getRowCount()-1;
				if(r>=0) atomModel.removeRow(r);
			}
		});
		rowButtons.add(addButton);
		rowButtons.add(removeButton);
		atoms.add(rowButtons, BorderLayout.SOUTH);

		noteTA=new JTextArea(3, 30);
		JScrollPane noteSP=new JScrollPane(noteTA);
		noteSP.setBorder(BorderFactory.createTitledBorder("Note (reference and remarks)"));

		JPanel center=new JPanel(new BorderLayout());
		center.add(atoms, BorderLayout.CENTER);
		center.add(noteSP, BorderLayout.SOUTH);

		JPanel buttons=new JPanel(new FlowLayout());
		saveButton=new JButton("Save");
		saveButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(save()) dispose();
			}
		});
		JButton cancelButton=new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				dispose();
			}
		});
		buttons.add(saveButton);
		buttons.add(cancelButton);

		getContentPane().add(head, BorderLayout.NORTH);
		getContentPane().add(center, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(560, 560);
		setLocationRelativeTo(frame);
		// The dialog is non-modal and shows itself from the constructor.
		setVisible(true);
	}

	/**
	 * Checks the form and writes the file; false (after a message) when an entry is empty or
	 * wrong, or when the user keeps an existing file.
	 */
	boolean save(){
		// An edit in progress is committed first, or its value would not be in the model yet.
		if(atomTable.isEditing()) atomTable.getCellEditor().stopCellEditing();
		String fname=fnameTF.getText().trim();
		String titl=titlTF.getText().trim();
		String spgr=spgrTF.getText().trim();
		String biso=bisoTF.getText().trim();
		String[] cell=new String[6];
		for(int i=0; i<6; i++) cell[i]=cellTF[i].getText().trim();
		int natm=atomModel.getRowCount();
		String[][] atm=new String[natm][6];
		// A table with no atoms counts as empty input.
		boolean empty=fname.length()==0 || titl.length()==0 || spgr.length()==0 || biso.length()==0 || natm==0;
		for(int i=0; i<6; i++) empty=empty || cell[i].length()==0;
		for(int r=0; r<natm; r++){
			for(int j=0; j<6; j++){
				Object v=atomModel.getValueAt(r, j);
				atm[r][j]=(v==null) ? "" : v.toString().trim();
				empty=empty || atm[r][j].length()==0;
			}
		}
		if(empty){
			warningDialog("Empty input: every field and every atom entry is needed.");
			return false;
		}
		int n;
		try{
			n=Integer.parseInt(spgr);
			Double.parseDouble(biso);
			for(int i=0; i<6; i++) Double.parseDouble(cell[i]);
			for(int r=0; r<natm; r++){
				// An atom name containing whitespace is treated as a format error.
				if(atm[r][0].split("\\s+").length>1) throw new NumberFormatException();
				Integer.parseInt(atm[r][1]);
				for(int j=2; j<6; j++) Double.parseDouble(atm[r][j]);
			}
		}catch(NumberFormatException ex){
			warningDialog("Input format is incorrect !");
			return false;
		}
		if(n<1 || n>230){
			warningDialog("Space group number: 1 ~ 230 only");
			return false;
		}

		// The path is relative to the working directory.
		File dir=new File("../structures");
		if(!dir.exists()) dir.mkdir();
		// ".txt" is added unless the name already ends with it in any case, so "a.TXT" is kept as
		// it is.
		if(!fname.toLowerCase().endsWith(".txt")) fname=fname+".txt";
		File fn=new File(dir, fname);
		if(fn.exists()){
			// Anything other than OK keeps the existing file, and nothing is written.
			file_format_dialog ask=new file_format_dialog(fname+" exists in ../structures. Replace it?");
			ask.setVisible(true);
			if(ask.action!=1) return false;
		}
		try{
			PrintWriter pw=new PrintWriter(new FileOutputStream(fn));
			pw.println("[titl] "+titl);
			// The lattice letter is written from the combo box, not from the symbol.
			pw.println("[cell] "+typeCB.getSelectedItem()+"\t"+cell[0]+"\t"+cell[1]+"\t"+cell[2]+"\t"+cell[3]+"\t"+cell[4]+"\t"+cell[5]);
			// Spaces are removed, for example "F m -3 m" becomes "Fm-3m".
			pw.println("[spgr] "+n+"\t"+CrystalStructure.getSpgrSymbol(n).replace(" ", ""));
			pw.println("[natm] "+natm);
			for(int r=0; r<natm; r++){
				pw.println(atm[r][0]+"\t"+atm[r][1]+"\t"+atm[r][2]+"\t"+atm[r][3]+"\t"+atm[r][4]+"\t"+atm[r][5]);
			}
			pw.println("[biso] "+biso);
			pw.println("[note] "+noteTA.getText());
			// PrintWriter does not throw on a failed write, so only a failure to open the file is
			// reported.
			pw.close();
		}catch(FileNotFoundException ex){
			warningDialog("Cannot write "+fn.getPath());
			return false;
		}
		return true;
	}

	void warningDialog(String message){
		JOptionPane.showMessageDialog(this, message, "Warning ...", JOptionPane.WARNING_MESSAGE);
	}
}
