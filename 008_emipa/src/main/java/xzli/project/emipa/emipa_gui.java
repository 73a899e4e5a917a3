/*
 * Builds the main Swing window for viewing and analysing microscope images: a menu bar and a
 * toolbar whose items open tool dialogs, set display flags on a shared image panel and FFT panel,
 * and then repaint them. The constructor creates the panels first and passes them into each
 * dialog, so every tool works on the same hremImagePanel and fftDisplayPanel instances. Images are
 * loaded through a file chooser, and a background thread hands the chosen file to imagePanel.hrem.
 * main builds the frame, then open_sesame checks the licence, sets a mode on imagePanel.hrem and
 * only then shows the window; closing asks for confirmation and ends the JVM.
 */
package xzli.project.emipa;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UIManager.LookAndFeelInfo;
import javax.swing.filechooser.FileNameExtensionFilter;

import xzli.project.MyDragDropListener;

/**
 * gui - graphics user interface for EMIPA.
 *
 */
public class emipa_gui extends JFrame {
	/**
	 * getSerialVersionUID returns the same literal, and open_sesame passes that value to the
	 * licence check.
	 */
	private static final long serialVersionUID = 709201821L;

	/**
	 * Read once in the constructor and used only to size the frame.
	 */
	Dimension screen;
	protected JMenuBar menuBar;
	protected JToolBar toolbar;
	/**
	 * Shared FFT display, passed into imagePanel and several dialogs, so changes made by any of
	 * them show on this one panel.
	 */
	protected fftDisplayPanel fftPanel;
	protected fftDisplayDialog fftDialog;
	protected histogramDialog hstgrmDialog;
	protected fftIndexDialog indexDialog;
	protected fftOpDialog fftOperationDialog;
	protected fftArrayDialog arrayDialog;
	protected fftMaskDialog maskDialog;
	protected hremProfileFrame profileFrame; // frame for displaying the line
												// profile
	protected hremProfileDialog profileDialog;
	protected hremCaliperDialog caliperDialog; // dialog for caliper operation
	protected hremScaleBarDialog scaleBarDialog; // dialog for scale bar
													// operation
	protected imageOperationDialog imgOperationDialog;
	protected imageAuxiliaryDialog imgAuxiliaryDialog;
	protected imageTIFFDialog imgTIFFDialog;
	protected imageSelectionDialog imgSelectionDialog;
	/**
	 * Passed to the ROI, selection, auxiliary, TIFF, caliper, scale bar and FFT operation dialogs;
	 * its hrem object holds the loaded image, file name and mode.
	 */
	protected hremImagePanel imagePanel; // main panel to display the original
											// high resolution electron
											// microscope raw image
	protected roiImageDialog roi_imageDialog; // dialog for ROI operation on image panel
	protected roiFFTDialog roi_fftDialog; // dialog for ROI operation on fft panel
	/**
	 * Opened from both the toolbar drive button and the Help menu.
	 */
	emipa_licence licence;
	JMenuItem itemFN;
	/**
	 * Kept as a field so open_sesame can change its icon and tooltip after the licence check.
	 */
	JButton btn_lock;

	/**
	 * Applies the installed look and feel at the given index to a component.
	 * 
	 * @param n
	 *            index into the installed look and feels
	 */
	private void look_and_feel(int n, Component ptr) {
		LookAndFeel laf = null;
		LookAndFeelInfo[] feels = UIManager.getInstalledLookAndFeels();
		// n must be a valid index into the installed list; the array access sits outside the try,
		// so an out-of-range n is not caught here.
		String feel = feels[n].getClassName();
		try {
			// setLookAndFeel changes the global UIManager default, while updateComponentTreeUI
			// refreshes only the tree under ptr. set_look_feel therefore calls this once per
			// window. Any exception from either call is ignored, which leaves the previous look in
			// place.
			UIManager.setLookAndFeel(feel);
			SwingUtilities.updateComponentTreeUI(ptr);
		} catch (Exception ex) {
		}

	}

	/**
	 * Applies one installed look and feel to the frame and to the panel and dialogs held in
	 * fields. Separate windows are not children of the frame's component tree, so each one has to
	 * be refreshed on its own.
	 */
	private void set_look_feel(int n) {
		look_and_feel(n, emipa_gui.this);
		look_and_feel(n, caliperDialog);
		look_and_feel(n, scaleBarDialog);
		look_and_feel(n, imgOperationDialog);
		look_and_feel(n, hstgrmDialog);
		look_and_feel(n, imgSelectionDialog);
		look_and_feel(n, profileDialog);
		look_and_feel(n, fftPanel);
		look_and_feel(n, fftDialog);
		look_and_feel(n, indexDialog);
		look_and_feel(n, fftOperationDialog);
		look_and_feel(n, arrayDialog);
		look_and_feel(n, maskDialog);
		look_and_feel(n, imgOperationDialog);
		look_and_feel(n, imgAuxiliaryDialog);
		look_and_feel(n, imgTIFFDialog);
		look_and_feel(n, roi_imageDialog);
		look_and_feel(n, roi_fftDialog);
	}

	// GUI for the HREM class
	public emipa_gui() {
		super("High-Resolution Electron Microscopy - Image Processing and Analysis");

		// Runs before any dialog field is assigned. Because the look and feel set here is global,
		// the dialogs created below are built with it.
		set_look_feel(0);

		// Two icon sizes are offered, and the platform picks the one that best fits each place it
		// shows an icon.
		Image img1 = new ImageIcon(getResource("ipa24.png")).getImage();
		Image img2 = new ImageIcon(getResource("ipa40.png")).getImage();
		ArrayList<Image> icons = new ArrayList<>();
		icons.add(img1);
		icons.add(img2);
		setIconImages(icons);

		menuBar = createMenuBar();
		this.setJMenuBar(menuBar);

		// size the frame from the smaller screen dimension
		screen = Toolkit.getDefaultToolkit().getScreenSize();
		// The smaller screen side keeps the frame on screen in either orientation; on a 1920 by
		// 1080 screen minScreen is 1080, which gives a frame 794 wide and 880 high.
		int minScreen = Math.min((int) screen.getWidth(), (int) screen.getHeight());

		setSize(minScreen - 200 - 86, minScreen - 200);
		setLocationRelativeTo(null);

		// The licence dialog is needed by the drive button and by the Help menu item.
		licence = new emipa_licence(this);

		// Order matters: each constructor here needs objects created before it. The histogram
		// dialog needs fftPanel, and the FFT display dialog needs the histogram dialog.
		fftPanel = new fftDisplayPanel();
		hstgrmDialog = new histogramDialog(this, fftPanel);
		fftDialog = new fftDisplayDialog(this, hstgrmDialog);

		// create the profileFrame
		profileFrame = new hremProfileFrame();

		// create a dialog, which is used to draw the line for the line profile
		profileDialog = new hremProfileDialog(this, profileFrame);

		// profileFrame and fftPanel must already exist, because the image panel is wired to both.
		imagePanel = new hremImagePanel(this, profileFrame, fftPanel);

		// dialog for ROI
		roi_imageDialog = new roiImageDialog(this, imagePanel);
		// Both ROI dialogs take imagePanel, including the one used for ROI on the FFT panel.
		roi_fftDialog = new roiFFTDialog(this, imagePanel);

		// dialog for the index of spots in the FFT panel
		indexDialog = new fftIndexDialog(this, fftPanel);

		// dialog for fft and ifft button
		fftOperationDialog = new fftOpDialog(this, imagePanel, fftDialog, indexDialog);

		// The array dialog must exist before maskDialog, which keeps it and is later reached as
		// maskDialog.arrayDialog by the array filter button.
		arrayDialog = new fftArrayDialog(this, fftPanel);
		maskDialog = new fftMaskDialog(this, arrayDialog);

		// create the dialogs for caliper and scale bar
		scaleBarDialog = new hremScaleBarDialog(this, imagePanel);
		// scaleBarDialog is created first because the caliper dialog and the image operation
		// dialog both receive it.
		caliperDialog = new hremCaliperDialog(this, imagePanel, fftPanel, scaleBarDialog);

		// create the dialog, for image operation
		imgOperationDialog = new imageOperationDialog(this, scaleBarDialog);

		// create dialog for user to select an area on the image, which can be
		// processed by FFT
		imgSelectionDialog = new imageSelectionDialog(this, imagePanel);

		// create dialog to control some auxiliary operations
		imgAuxiliaryDialog = new imageAuxiliaryDialog(this, imagePanel, fftPanel);

		// create dialog to display tiff file header
		imgTIFFDialog = new imageTIFFDialog(this, imagePanel, fftPanel);

		JPanel panels = new JPanel();
		panels.setLayout(new BorderLayout());
		// create toolbar
		toolbar = createToolBar();
		panels.add(toolbar, BorderLayout.NORTH);
		panels.add(imagePanel, BorderLayout.CENTER);
		this.getContentPane().add(panels);

		// With DO_NOTHING_ON_CLOSE the window stays open until exit() gets a Yes answer from the
		// listener below.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});

	}

	/**
	 * Asks for confirmation. Only a Yes answer disposes the frame, prints a farewell banner to
	 * standard output and ends the JVM; No or closing the prompt leaves everything running.
	 */
	private void exit() {
		int n = JOptionPane.showOptionDialog(this, "Really Exit ?", "Exit Confirmation", JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE, new ImageIcon(getResource("ipa40.png")), null, null);

		if (n == JOptionPane.YES_OPTION) {
			emipa_gui.this.dispose();
			System.out.println("============= EMIPA ===============");
			System.out.println("Electron Microscope Image Processing and Analysis");
			System.out.println("Part I: General Application");
			System.out.println("By Dr. J. Doe");
			System.out.println("EXAMPLESOFT computer software");
			System.out.println("=========Have a nice day !=========");
			System.out.println("");
			System.out.println("");
			// Ends the whole process, including any image-loading thread still running.
			System.exit(0);
		}
	}

	/**
	 * Resolves the name relative to the package of emipa_gui; a missing resource yields a null
	 * URL.
	 */
	private static URL getResource(String name) {
		return emipa_gui.class.getResource(name);
	}

	/**
	 * Supplies the value given to emipa_user.IsValidLicense in open_sesame.
	 */
	public static long getSerialVersionUID() {
		return 709201821L;
	}

	/**
	 * Each button repeats the action of a matching menu item, so an edit to one action has a twin
	 * to keep in step. The labels for file name and mouse position are added last, pushed to the
	 * right edge.
	 */
	protected JToolBar createToolBar() {

		JToolBar toolbar = new JToolBar();
		toolbar.setAlignmentX(0);

		// Clicking this button opens the file chooser; dropping a file onto it is handled by
		// MyDragDropListener.
		JButton btn_dragdrop = new JButton(new ImageIcon(getResource("drop_box.png")));
		btn_dragdrop.setToolTipText("Drag & drop box");
		btn_dragdrop.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				load_image(emipa_gui.this);
			}
		});

		toolbar.add(btn_dragdrop);
		// Make it a drag and drop target:
		DropTarget target = new DropTarget(btn_dragdrop, new MyDragDropListener(imagePanel));

		// Adjust contrast and brightness
		JButton btn_img_op = new JButton(new ImageIcon(getResource("img_op.png")));
		btn_img_op.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				imgOperationDialog.setVisible(true);
			}
		});
		btn_img_op.setToolTipText("Image adjustment");
		toolbar.add(btn_img_op);

		JButton btn_caliper = new JButton(new ImageIcon(getResource("caliper.png")));
		btn_caliper.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Ticking the dialog's check box and setting showCaliperBool keep the dialog and
				// the panel in the same state before the repaint.
				caliperDialog.showJCB.setSelected(true);
				caliperDialog.setVisible(true);
				imagePanel.showCaliperBool = true;
				imagePanel.repaint();
			}
		});
		btn_caliper.setToolTipText("to convert pixel to nm");
		toolbar.add(btn_caliper);

		JButton btn_profile = new JButton(new ImageIcon(emipa_gui.class.getResource("profile.png")));
		btn_profile.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				imgSelectionDialog.setVisible(false);
				imgSelectionDialog.drawAreaJCB.setSelected(false);
				imagePanel.area_freeze = true; // if area_freeze is true, the
												// area
												// near the line profile won't
												// be
												// withdrawn from the displayed
												// image, otherwise, it will be
												// withdrawn.
				imagePanel.area_bool = false;
				imagePanel.showProfile = true;
				// setLineProfile reads showProfile, so the flag must be set before this call for
				// the profile frame and dialog to appear.
				setLineProfile();
				imagePanel.repaint();
			}
		});
		btn_profile.setToolTipText("Line profile on the image.");
		toolbar.add(btn_profile);

		// roi on image panel
		JButton btn_roi_img = new JButton(new ImageIcon(emipa_gui.class.getResource("roi_img.png")));
		btn_roi_img.setToolTipText("Set ROI on image panel");
		btn_roi_img.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				roi_imageDialog.setVisible(true);
				roi_imageDialog.img_roiJCB.setSelected(true);
				// The ROI flag on imagePanel drives the drawing, and the dialog check box is
				// ticked to match it.
				imagePanel.roi_bool = true;
				imagePanel.repaint();
			}
		});
		toolbar.add(btn_roi_img);

		JButton btn_scalebar = new JButton(new ImageIcon(emipa_gui.class.getResource("scalebar.png")));
		btn_scalebar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				scaleBarDialog.setVisible(true);
			}
		});
		btn_scalebar.setToolTipText("Scale bar");
		toolbar.add(btn_scalebar);

		JButton btn_area = new JButton(new ImageIcon(emipa_gui.class.getResource("area.png")));
		btn_area.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				imagePanel.showProfile = false;
				imgSelectionDialog.setVisible(true);
				imgSelectionDialog.drawAreaJCB.setSelected(true);
				imagePanel.area_freeze = false; // if area_freeze is true, the
												// area
												// near the line profile won't
												// be
												// withdrawn from the displayed
												// image, otherwise, it will be
												// withdrawn.
				imagePanel.area_bool = true;
				// A newly marked area needs a forward transform first, so FFT is enabled and
				// inverse FFT is disabled.
				fftOperationDialog.fftJBT.setEnabled(true);
				fftOperationDialog.ifftJBT.setEnabled(false);
				imagePanel.repaint();
			}
		});
		btn_area.setToolTipText("Mark the area for FFT.");
		toolbar.add(btn_area);

		JButton btn_fft_ifft = new JButton(new ImageIcon(emipa_gui.class.getResource("fft_ifft.png")));
		btn_fft_ifft.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fftOperationDialog.setVisible(true);
			}
		});
		btn_fft_ifft.setToolTipText("Fast Fourier Transform/ inverted FFT");
		toolbar.add(btn_fft_ifft);

		// fft filter mask
		JButton btn_fft_mask = new JButton(new ImageIcon(emipa_gui.class.getResource("filter_masks.png")));
		btn_fft_mask.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				maskDialog.setVisible(true);
			}
		});
		btn_fft_mask.setToolTipText("Select a mask for IFFT");
		toolbar.add(btn_fft_mask);

		// fft array filter
		JButton btn_fft_filter = new JButton(new ImageIcon(emipa_gui.class.getResource("filter_array.png")));
		btn_fft_filter.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// update the maskDialog
				if (maskDialog.array == 0) {
					maskDialog.setUnselected();
					maskDialog.array_label.setIcon(maskDialog.array_s);
					maskDialog.array = 1;
				}
				// Sets mask number 6 on fftPanel before the array dialog opens, so the next
				// repaint uses that mask.
				fftPanel.mask_selected = 6;
				maskDialog.arrayDialog.setVisible(true);

				fftPanel.repaint();
			}
		});
		btn_fft_filter.setToolTipText("Select an array mask for the IFFT image");
		toolbar.add(btn_fft_filter);

		// roi on fft panel
		JButton btn_roi_fft = new JButton(new ImageIcon(emipa_gui.class.getResource("roi_fft.png")));
		btn_roi_fft.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) { 
				roi_fftDialog.setVisible(true);
				roi_fftDialog.fft_roiJCB.setSelected(true);
				fftPanel.roi_bool = true;
				fftPanel.repaint();
			}
		});
		btn_roi_fft.setToolTipText("Set ROI on the FFT/IFFT panel");
		toolbar.add(btn_roi_fft);

		// create the button to control the display of index
		JButton btn_index = new JButton(new ImageIcon(emipa_gui.class.getResource("diff_index.png")));
		btn_index.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				indexDialog.setVisible(true);
				fftPanel.repaint();
			}
		});
		btn_index.setToolTipText("Add indices for the FFT pattern");
		toolbar.add(btn_index);

		// Machine's SN as identifier
		JButton btn_hdd = new JButton(new ImageIcon(getResource("hdd.png")));
		btn_hdd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				licence.setVisible(true);

			}
		});
		btn_hdd.setToolTipText("Current drive, SN");
		toolbar.add(btn_hdd);

		// mode lock
		btn_lock = new JButton(new ImageIcon(getResource("mode_unlicensed.png")));
		btn_lock.setToolTipText("Evaluation mode");
		btn_lock.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Only a mode other than the value open_sesame sets for a valid licence produces
				// the locked-mode message; in licensed mode the button does nothing.
				if (imagePanel.hrem.mode != 59418) {
					lockedDialog();
				}
			}
		});
		toolbar.add(btn_lock);

		// file name label
		toolbar.add(Box.createHorizontalGlue());
		toolbar.add(imagePanel.fnameJLB);

		// mouse x, y coordinate
		toolbar.add(new JLabel("     "));
		toolbar.add(imagePanel.mouse_coordJLB);

		return toolbar;
	}

	/**
	 * The chooser runs on the calling thread and returns early on Cancel. Only the reading of the
	 * chosen file happens on a new thread.
	 */
	private void load_image(JFrame jfrm) {
		// A relative start folder, resolved against the process working directory.
		JFileChooser fileChooser = new JFileChooser(new File("../experiments/emipa"));
		FileNameExtensionFilter filterjpg = new FileNameExtensionFilter("jpg, png or tif", "tif", "png", "jpg");
		fileChooser.setFileFilter(filterjpg);
		int res = fileChooser.showOpenDialog(jfrm);
		if (res != JFileChooser.APPROVE_OPTION) {
			return;
		}
		// Loading runs off the event thread so the window stays responsive while the image is
		// read.
		new Thread() {
			@Override
			public void run() {
				File selectedFile = fileChooser.getSelectedFile();

				// accept only ".png", ".tif" or ".jpg" image
				String name = selectedFile.getName().toLowerCase(java.util.Locale.ROOT);
				// The extension is looked for anywhere in the name with contains, not only at its
				// end.
				if (!name.contains(".jpg") && !name.contains(".png") && !name.contains(".tif")) {
					JOptionPane.showMessageDialog(imagePanel,
							"Only image file end with .jpg, .png and .tif is accepted in the drag and drop box",
							"Drag and drop box", JOptionPane.INFORMATION_MESSAGE);
				} else {
					imagePanel.hrem.load(selectedFile);
					// The name is stored after the load, and the label is filled from it only when
					// paramCurr.filename is set; otherwise the label is cleared.
					imagePanel.hrem.fname = selectedFile.getName();
					if (imagePanel.hrem.paramCurr.filename) { // display the
																// filename in
																// the status
																// bar
						imagePanel.fnameJLB.setText(imagePanel.hrem.fname);
					} else {
						imagePanel.fnameJLB.setText("");
					}
					imagePanel.repaint();
				}
			}
		}.start();
	}

	/**
	 * Holds the loading, adjustment, caliper, line profile, display option and exit actions. Most
	 * of them do the same work as the matching toolbar buttons.
	 */
	protected JMenu image_menu() {
		JMenu image = new JMenu("Image");
		image.setToolTipText("8-bit TIFF gray image or 24-bit TIFF color image");

		// Load image
		JMenuItem itemLoadTiff = new JMenuItem("Load image");
		itemLoadTiff.setMnemonic('l');
		itemLoadTiff.setIcon(new ImageIcon(getResource("load.png")));
		image.add(itemLoadTiff);
		itemLoadTiff.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				load_image(emipa_gui.this);

			}
		});

		// image operation: contrast, brightness
		JMenuItem itemOp = new JMenuItem("Image adjustment");
		itemOp.setMnemonic('o');
		itemOp.setIcon(new ImageIcon(getResource("img_op.png")));
		itemOp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				imgOperationDialog.setVisible(true);
			}
		});
		image.add(itemOp);

		// calilper
		JMenuItem itemCalip = new JMenuItem("Caliper");
		itemCalip.setToolTipText("to convert pixel to nm");
		itemCalip.setMnemonic('p');
		itemCalip.setIcon(new ImageIcon(getResource("caliper.png")));
		itemCalip.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				caliperDialog.showJCB.setSelected(true);
				caliperDialog.setVisible(true);
				imagePanel.showCaliperBool = true;
				imagePanel.repaint();
			}
		});
		image.add(itemCalip);

		// profile line plot
		image.addSeparator();
		JMenuItem itemProfile = new JMenuItem("Line profile");
		itemProfile.setMnemonic('l');
		itemProfile.setIcon(new ImageIcon(emipa_gui.class.getResource("profile.png")));
		itemProfile.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				imgSelectionDialog.setVisible(false);
				imgSelectionDialog.drawAreaJCB.setSelected(false);
				imagePanel.area_freeze = true; // if area_freeze is true, the
												// area
												// near the line profile won't
												// be
												// withdrawn from the displayed
												// image, otherwise, it will be
												// withdrawn.
				imagePanel.area_bool = false;
				imagePanel.showProfile = true;
				setLineProfile();
				imagePanel.repaint();
			}
		});
		image.add(itemProfile);

		// display options
		image.addSeparator();

		JMenuItem itemOpt = new JMenuItem("Display option");
		itemOpt.setMnemonic('d');
		itemOpt.setIcon(new ImageIcon(emipa_gui.class.getResource("auxiliary.png")));
		image.add(itemOpt);
		itemOpt.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				imgAuxiliaryDialog.setVisible(true);
			}
		});

		// Exit system
		image.addSeparator();
		JMenuItem itemExit = new JMenuItem("Exit");
		itemExit.setIcon(new ImageIcon(getResource("exit_door.png")));
		itemExit.setMnemonic('e');
		itemExit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Same close policy as the window button, then the same confirmation path.
				setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				exit();
			}
		});
		image.add(itemExit);

		return image;

	}

	/**
	 * The Fast Fourier Transform and Inverse FFT items open the same operation dialog, where the
	 * direction is chosen.
	 */
	protected JMenu fft_menu() {
		JMenu fft = new JMenu("FFT");
		fft.setToolTipText("FFT processing");

		// FFT region selection
		JMenuItem itemRegion = new JMenuItem("Area for FFT");
		itemRegion.setMnemonic('a');
		itemRegion.setIcon(new ImageIcon(emipa_gui.class.getResource("area.png")));
		itemRegion.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				imagePanel.showProfile = false;
				imgSelectionDialog.setVisible(true);
				imgSelectionDialog.drawAreaJCB.setSelected(true);
				imagePanel.area_freeze = false; // if area_freeze is true, the
												// area
												// near the line profile won't
												// be
												// withdrawn from the displayed
												// image, otherwise, it will be
												// withdrawn.
				imagePanel.area_bool = true;
				fftOperationDialog.fftJBT.setEnabled(true);
				fftOperationDialog.ifftJBT.setEnabled(false);
				imagePanel.repaint();
			}
		});
		fft.add(itemRegion);

		// fft & ifft
		JMenuItem itemFFT = new JMenuItem("Fast Fourier Transform");
		itemFFT.setMnemonic('f');
		itemFFT.setIcon(new ImageIcon(getResource("fft24.png")));
		itemFFT.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fftOperationDialog.setVisible(true);
			}
		});
		fft.add(itemFFT);

		// mask selection
		fft.addSeparator();
		JMenuItem itemMask = new JMenuItem("FFT mask");
		itemMask.setMnemonic('f');
		itemMask.setIcon(new ImageIcon(getResource("filter_masks.png")));
		itemMask.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				maskDialog.setVisible(true);
			}
		});
		fft.add(itemMask);

		// IFFT
		fft.addSeparator();
		JMenuItem itemIFFT = new JMenuItem("Inverse FFT");
		itemIFFT.setMnemonic('i');
		itemIFFT.setIcon(new ImageIcon(getResource("ifft24.png")));
		itemIFFT.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				fftOperationDialog.setVisible(true);
			}
		});
		fft.add(itemIFFT);

		return fft;
	}

	/**
	 * Groups the ROI, index and scale bar tools used when preparing output images.
	 */
	protected JMenu output_menu() {
		JMenu output = new JMenu("Output");

		// roi on original/processed image panel
		JMenuItem itemROI_img = new JMenuItem("ROI on the image panel");
		itemROI_img.setMnemonic('r');
		itemROI_img.setIcon(new ImageIcon(getResource("roi_img.png")));
		itemROI_img.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				roi_imageDialog.setVisible(true);
				roi_imageDialog.setVisible(true);
				roi_imageDialog.img_roiJCB.setSelected(true);
				imagePanel.roi_bool = true;
				imagePanel.repaint();
			}
		});
		output.add(itemROI_img);
		
		// roi on FFT panel
		JMenuItem itemROI_fft = new JMenuItem("ROI on the FFT/IFFT panel");
		itemROI_fft.setMnemonic('r');
		itemROI_fft.setIcon(new ImageIcon(getResource("roi_fft.png")));
		itemROI_fft.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				roi_fftDialog.setVisible(true);
				roi_fftDialog.setVisible(true);
				roi_fftDialog.fft_roiJCB.setSelected(true);
				fftPanel.roi_bool = true;
				fftPanel.repaint();
			}
		});
		output.add(itemROI_fft);

		// index on fft pattern
		output.addSeparator();
		JMenuItem itemIndex = new JMenuItem("Add indices");
		itemIndex.setMnemonic('a');
		itemIndex.setIcon(new ImageIcon(getResource("diff_index.png")));
		itemIndex.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				indexDialog.setVisible(true);
				fftPanel.repaint();
			}
		});
		output.add(itemIndex);

		// scalebar
		JMenuItem itemScaleBar = new JMenuItem("Scale bar");
		itemScaleBar.setMnemonic('a');
		itemScaleBar.setIcon(new ImageIcon(getResource("scalebar.png")));
		itemScaleBar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				scaleBarDialog.setVisible(true);
			}
		});
		output.add(itemScaleBar);

		return output;
	}

	protected JMenu auxiliary_menu() {
		JMenu auxiliary = new JMenu("Auxiliary");
		JMenuItem itemTB = new JMenuItem("Hide the Toolbar");
		itemTB.setIcon(new ImageIcon(getResource("toolbar.png")));
		itemTB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The item flips the toolbar's visibility, and its label is updated to offer the
				// opposite action next time.
				if (toolbar.isVisible()) {
					toolbar.setVisible(false);
					itemTB.setText("Show the toolbar");
				} else {
					toolbar.setVisible(true);
					itemTB.setText("Hide the toolbar");
				}
			}
		});
		auxiliary.add(itemTB);
		JMenu lookfeel = new JMenu("Look and Feel");
		lookfeel.setMnemonic('l');
		lookfeel.setIcon(new ImageIcon(getResource("look_feel.png")));
		JRadioButtonMenuItem metal = new JRadioButtonMenuItem("Metal", true);
		metal.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Grouped radio items also send DESELECTED events; acting only on SELECTED applies
				// the look once per switch.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					set_look_feel(0);
				}
			}
		});
		lookfeel.add(metal);
		JRadioButtonMenuItem nimbus = new JRadioButtonMenuItem("Nimbus");
		nimbus.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					set_look_feel(1);
				}
			}
		});
		lookfeel.add(nimbus);
		
		JRadioButtonMenuItem windows = new JRadioButtonMenuItem("Native");
		windows.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Uses position 3 of the installed look and feels, which depends on what the
					// running Java installs.
					set_look_feel(3);
				}
			}
		});
		lookfeel.add(windows);
		// The group keeps exactly one look-and-feel item checked, with Metal checked at start.
		ButtonGroup group = new ButtonGroup();
		group.add(metal);
		group.add(nimbus);
		group.add(windows);
		auxiliary.add(lookfeel);
		
		return auxiliary;
	}

	/**
	 * Besides the licence and version items, the update item opens a web page in the system
	 * browser.
	 */
	protected JMenu help_menu() {
		JMenu help = new JMenu("Help");
		// Machine's SN as identifier
		JMenuItem itemHelp = new JMenuItem("Current drive, SN");
		itemHelp.setIcon(new ImageIcon(getResource("hdd.png")));
		itemHelp.setMnemonic('d');
		itemHelp.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				licence.setVisible(true);
			}
		});
		help.add(itemHelp);

		help.addSeparator();
		JMenuItem itemVersion = new JMenuItem("Version");
		itemVersion.setIcon(new ImageIcon(getResource("version.png")));
		itemVersion.setMnemonic('v');
		itemVersion.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The version dialog is created anew on each click; nothing here keeps a reference
				// to it.
				new versionDialog(emipa_gui.this);
			}
		});
		help.add(itemVersion);

		// Check for update
		JMenuItem itemUpdate = new JMenuItem("Check for update");
		itemUpdate.setToolTipText("using Google Chrome or Microsoft Edge");
		itemUpdate.setIcon(new ImageIcon(getResource("update.png")));
		itemUpdate.setMnemonic('c');
		itemUpdate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Desktop.getDesktop throws UnsupportedOperationException where desktop actions
				// are unavailable; only the two checked exceptions below are caught and printed.
				Desktop desktop = Desktop.getDesktop();
				try {
					desktop.browse(new URI("https://examplesoft.example"));
				} catch (IOException ex) {
					ex.printStackTrace();
				} catch (URISyntaxException ex) {
					ex.printStackTrace();
				}

			}
		});
		help.add(itemUpdate);

		return help;
	}

	/**
	 * Menus are added left to right in this order. Their listeners read the dialog fields only
	 * when clicked, so the bar can be built before those fields are set.
	 */
	protected JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();

		menuBar.add(image_menu());
		menuBar.add(fft_menu());
		menuBar.add(output_menu());
		menuBar.add(auxiliary_menu());
		menuBar.add(help_menu());
		return menuBar;
	}

	/**
	 * Shows a fixed information message with the small program icon, with the frame as parent.
	 */
	protected void unavailableDialog() {
		String message = "This function is not available in this version.";
		JOptionPane.showMessageDialog(this, message, "Information", JOptionPane.INFORMATION_MESSAGE,
				new ImageIcon(emipa_gui.class.getResource("ipa24.png")));
	}

	/**
	 * Shows the evaluation-mode message used by the lock button when the mode is not the licensed
	 * value.
	 */
	protected void lockedDialog() {
		String message = "You may used in evaluation mode,\nLicense key is avaliable in Examplesoft.\nPlease contact us at sales@examplesoft.example.";
		JOptionPane.showMessageDialog(this, message, "Information", JOptionPane.INFORMATION_MESSAGE,
				new ImageIcon(emipa_gui.class.getResource("ipa24.png")));
	}

	// control the line profile plot frame if dialog is visible
	public void setLineProfile() {
		// The profile frame and its line-drawing dialog are always shown or hidden together,
		// following imagePanel.showProfile.
		if (imagePanel.showProfile == true) {
			profileFrame.setVisible(true);
			profileDialog.setVisible(true);
		} else {
			profileFrame.setVisible(false);
			profileDialog.setVisible(false);
		}
	}

	/**
	 * Must run after construction, because btn_lock and imagePanel.hrem are set up there. A valid
	 * licence switches the lock button to licensed mode and sets mode 59418; otherwise the mode is
	 * 18598. In both cases the frame is then made visible.
	 */
	public void open_sesame(emipa_user user) {
		if (user.IsValidLicense(getSerialVersionUID(), true)) {
			btn_lock.setIcon(new ImageIcon(emipa_gui.class.getResource("mode_licensed.png")));
			btn_lock.setToolTipText("Licensed mode");
			imagePanel.hrem.setMode(59418);
		} else
			imagePanel.hrem.setMode(18598);
		// The constructor never shows the frame, so this is the point where the window first
		// appears.
		setVisible(true); // open the gate
	}

	/**
	 * Reports a class missing at run time, which the message attributes to the imaging library
	 * needed for TIFF files.
	 */
	private static void jaiDialog() {
		JFrame frame = new JFrame();
		URL url = emipa_user.class.getResource("ipa24.png");
		frame.setIconImage(new ImageIcon(url).getImage());
		JOptionPane.showMessageDialog(null,
				"<html><Font Size = 4> EMIPA needs Java Advanced Imaging (JAI) for TIFF images."
						+ "<br>The installation of the JAI1.1.3 is described in the EMIPA manual.</Font></html>",
				"ERROR", JOptionPane.ERROR_MESSAGE);
	}

	// GUI for the HREM class
	public static void main(String[] args) {
		emipa_gui emipa = null;
		try {
			// A NoClassDefFoundError from any class used while building the frame lands in the
			// catch below. Other errors pass through to the caller.
			emipa = new emipa_gui();
		} catch (NoClassDefFoundError ex) {
			jaiDialog();
			// the frame could not be created, so there is nothing to close
			System.exit(0);
		}
		// The licence is checked against the named key file only after the frame is built, since
		// open_sesame changes its lock button and mode.
		emipa.open_sesame(new emipa_user("EMIPA.license.key", true));
	}
}
