/*
 * Builds and runs an SWT desktop window that loads a zipped AUI archive through ImportManager and
 * shows its contents in three switchable tables: registry records, activities and currencies. At
 * startup createContents builds the menu bar and welcome image, then tries an automatic import
 * from the working directory; open then reports the outcome and runs the event loop. Each
 * "Visualizza" menu item calls clearViews to dispose every shell child, then builds one view whose
 * TableViewer reads a list from the shared importManager and narrows it through a search box and
 * filter. Label providers and click handlers read the importManager field when they run, so they
 * use the archive most recently assigned there. The data menu items are enabled only after an
 * import completes without an exception.
 */
package it.galrelin.frontend;

import it.galrelin.classes.Anagrafica;
import it.galrelin.classes.Attivita;
import it.galrelin.classes.Cliente;
import it.galrelin.classes.ImportManager;
import it.galrelin.classes.MyViewerComparator;
import it.galrelin.classes.Stato;
import it.galrelin.classes.Valuta;
import it.galrelin.dialogs.AnagraficaDetailDialog;
import it.galrelin.dialogs.AttivitaDialog;
import it.galrelin.filters.AnagraficaFilter;
import it.galrelin.filters.AttivitaFilter;
import it.galrelin.filters.ValutaFilter;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import net.tomahawk.XFileDialog;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.StyledCellLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Main window controller: owns the shell, the menu items that gate access to the data, and the
 * ImportManager that every view reads from.
 */
public class Main {

	/**
	 * Created once in createContents and kept for the whole run; every view, dialog and message
	 * box uses it as parent.
	 */
	protected Shell shell;

	/**
	 * Widgets of the table currently shown; each is reassigned when its view is rebuilt, and it
	 * refers to a disposed widget after clearViews.
	 */
	private Table table_anagrafica;
	private Table table_attivita;
	private Table table_valuta;

	private TableViewer tableViewerAttivita;
	private TableViewer tableViewerAnagrafica;
	private TableViewer tableViewerValuta;
	
	private Composite compositeAttivita;
	private Composite compositeAnagrafica;
	private Composite compositeValuta;
	
	/**
	 * Null until a file passes the name checks in importaZip, then replaced on every accepted
	 * file, before importa runs. Each view checks it for null and shows a "Vista non disponibile"
	 * label instead of a table.
	 */
	private ImportManager importManager;
	
	/**
	 * Each filter is created when its view is built; the key listeners read the field when a key
	 * is released, so they reach the filter of the view currently built.
	 */
	private ValutaFilter valutaFilter;
	private AnagraficaFilter anagraficaFilter;
	private AttivitaFilter attivitaFilter;
	/**
	 * Set true only by the automatic scan when a matching zip is found in the working directory;
	 * open reads it to choose between the warning and the success message.
	 */
	private boolean zipTrovato;
	/**
	 * References kept so importaZip can enable or disable the data items together after a load
	 * succeeds or fails.
	 */
	private MenuItem voceMenuDatiTitolare;
	private MenuItem voceMenuAnagrafica;
	private MenuItem voceMenuAttivita;
	private MenuItem voceMenuValute;
	
	/**
	 * Shown at the end of the About dialog.
	 */
	private static String APPLICATION_VERSION = "1.4 build-20171113";

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		// Any exception escaping window creation or the event loop is printed, and main then
		// returns, ending the program.
		try {
			Main window = new Main();
			window.open();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Open the window.
	 */
	public void open() {
		// Fetched before createContents so the event loop below runs on the same default display
		// that new Shell() binds to.
		Display display = Display.getDefault();
		createContents();
		// Maximized before opening, so the minimum size set in createContents matters only when
		// the user restores the window.
		shell.setMaximized(true);
		shell.open();
		shell.layout();
		
		// The message is shown only after the shell is open, so the dialog has a visible parent.
		// It reports the outcome of the automatic import run by createContents; a failed import
		// has already said so, and the menu items stay disabled.
		if (!zipTrovato) {
			MessageBox messageDialog = new MessageBox(shell, SWT.ICON_WARNING); 
        	messageDialog.setText("Nessun archivio AUI trovato nella cartella del programma"); 
        	messageDialog.setMessage("Non è stato trovato il file di importazione nella stessa cartella del programma.\n\nIl file di importazione deve essere un archivio zip il cui nome inizia per \"AUI_DATA\"."); 
        	messageDialog.open();
		} else if (voceMenuAnagrafica.getEnabled()) {
			MessageBox messageDialog = new MessageBox(shell, SWT.ICON_INFORMATION); 
        	messageDialog.setText("Caricamento avvenuto!"); 
        	messageDialog.setMessage("I dati dell'archivio AUI sono stati caricati con successo!\nPer visualizzare le tabelle selezioni le voci dal menù \"Visualizza AUI\"."); 
        	messageDialog.open();
		}
		// SWT event loop: dispatch pending events until the shell is disposed by "Esci" or the
		// close button, sleeping whenever the queue is empty.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}
	
	/**
	 * Create contents of the window.
	 */
	protected void createContents() {

		// Impostazioni di base della shell
		shell = new Shell();
		// Icon and images are loaded from the classpath relative to Main, so they must be packaged
		// under it/galrelin/images.
		shell.setImage(SWTResourceManager.getImage(Main.class, "/it/galrelin/images/logoGalreLin_16.ico"));
		// The minimum size equals the initial size, so the window can never be shrunk below
		// 630x470.
		shell.setSize(630, 470);
		shell.setMinimumSize(new Point(630, 470));
		shell.setText("AUI Viewer");
		
		// Impostazione layout principale
		GridLayout gridMainlayout = new GridLayout(1, false);
		shell.setLayout(gridMainlayout);
		
		// Immagine iniziale di benvenuto
		Label immagineHome = new Label(shell, SWT.NONE);
		// This welcome image is disposed by the first clearViews; createHomeView rebuilds the same
		// label when the home screen has to come back.
		immagineHome.setImage(SWTResourceManager.getImage(Main.class, "/it/galrelin/images/ReolViewer.png"));
		immagineHome.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		
		// Barra dei menu
		Menu menu = new Menu(shell, SWT.BAR);
		shell.setMenuBar(menu);
		
		// Menu 'File' / 'Dati anagrafici titolare'
		MenuItem mntmFile = new MenuItem(menu, SWT.CASCADE);
		mntmFile.setText("File");
		Menu menuFile = new Menu(mntmFile);
		mntmFile.setMenu(menuFile);
		
		MenuItem mntmCliente = new MenuItem(menuFile, SWT.NONE);
		// Starts disabled because the handler dereferences importManager; importaZip enables it
		// after a successful import.
		mntmCliente.setEnabled(false);
		mntmCliente.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				// When the archive has no client record nothing is shown.
				Cliente cli = importManager.getCliente();
				if (cli != null) {
					MessageBox messageDialog = new MessageBox(shell, SWT.YES | SWT.ICON_INFORMATION);
					messageDialog.setText("Dati anagrafica titolare");
					messageDialog.setMessage(
							cli.getRagioneSociale() + "\n\ndi " 
							+ cli.getNome() + " " + cli.getCognome()
							+ "\n\n" + cli.getIndirizzo()
							+ "\n" + cli.getCap() + " " + cli.getLocalita()
							+ "\n\nCodice fiscale: " + cli.getCodiceFiscale()
							+ "\nPartita iva: " + cli.getPartitaIva()
					);
					messageDialog.open();
				}
			}
		});
		mntmCliente.setText("Dati anagrafici titolare AUI");
		voceMenuDatiTitolare = mntmCliente;
		
		// Menu 'File' / 'Apri archivio AUI': sceglie a mano l'archivio da caricare
		MenuItem mntmApri = new MenuItem(menuFile, SWT.NONE);
		mntmApri.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// false selects the manual path of importaZip, which opens a file chooser instead
				// of scanning the working directory.
				importaZip(false);
			}
		});
		mntmApri.setText("Apri archivio AUI...");
		
		// A SEPARATOR-style item only draws a divider; it needs no text or listener.
		new MenuItem(menuFile, SWT.SEPARATOR); // Inserisce il separatore nel menu
		
		MenuItem mntmEsci = new MenuItem(menuFile, SWT.NONE);
		mntmEsci.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Closing disposes the shell, which ends the dispatch loop in open.
				shell.close();
			}
		});
		mntmEsci.setText("Esci");
		
		// Menu 'Visualizza AUI'
		MenuItem mntmVisualizzaAUI = new MenuItem(menu, SWT.CASCADE);
		mntmVisualizzaAUI.setText("Visualizza AUI");
		Menu menu_principale = new Menu(mntmVisualizzaAUI);
		mntmVisualizzaAUI.setMenu(menu_principale);
		
		// Menu 'Visualizza AUI' / 'Visualizza anagrafiche'
		MenuItem mntmAnagrafica = new MenuItem(menu_principale, SWT.RADIO);
		mntmAnagrafica.setEnabled(false);
		mntmAnagrafica.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The current view or welcome image is disposed first; without it the new
				// composite would be added below the old one in the shell grid.
				clearViews();
				createAnagraficaView();
			}
		});
		mntmAnagrafica.setText("Visualizza anagrafiche");
		voceMenuAnagrafica = mntmAnagrafica;
		
		// Menu 'Visualizza AUI' / 'Visualizza attività'
		MenuItem mntmAttivita = new MenuItem(menu_principale, SWT.RADIO);
		mntmAttivita.setEnabled(false);
		mntmAttivita.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				clearViews();
				createAttivitaView();
			}
		});
		mntmAttivita.setText("Visualizza attività");
		voceMenuAttivita = mntmAttivita;
		
		// Menu 'Visualizza AUI' / 'Visualizza valute'
		MenuItem mntmValute = new MenuItem(menu_principale, SWT.RADIO);
		mntmValute.setEnabled(false);
		mntmValute.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				clearViews();
				createValutaView();
			}
		});
		mntmValute.setText("Visualizza valute");
		voceMenuValute = mntmValute;
		
		// "?" menu holds only the About item, which is available even before any archive is
		// loaded.
		MenuItem mntmHelp = new MenuItem(menu, SWT.CASCADE);
		mntmHelp.setText("?");
		
		Menu menuHelp = new Menu(mntmHelp);
		mntmHelp.setMenu(menuHelp);
		
		MenuItem mntmAbout = new MenuItem(menuHelp, SWT.NONE);
		mntmAbout.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
				MessageBox messageDialog = new MessageBox(shell, SWT.YES | SWT.ICON_INFORMATION);
				messageDialog.setText("About");
				messageDialog.setMessage(
						"Sviluppato da:\n\n" 
						+ "ACME SOFTWARE S.R.L.\n\n"
						+ "Via Esempio, 1\n"
						+ "00000 Esempio (XX)\n\n"
						+ "Tel. 000 0000000 - Fax 000 0000000\n"
						+ "Email: info@software.example\n\n"
						+ "\nBuild Version: " + APPLICATION_VERSION
				);
				messageDialog.open();
			}
		});
		mntmAbout.setText("About");
		
		// Reset before the automatic import so open reports only the result of this startup scan.
		zipTrovato = false;
		importaZip(true);
	}
	
	/**
	 * Loads an AUI archive either from the working directory (isAutomatico true) or from a
	 * user-picked file, replaces importManager, updates the title and menu state, and reports
	 * errors in message boxes. A file is accepted only if it exists, has the extension "zip" and
	 * its name starts with "AUI_DATA"; e.g. "AUI_DATA_X.zip" passes, while "aui_data_x.zip" or
	 * "AUI_DATA_X.ZIP" fail, because both checks are case-sensitive.
	 */
	private void importaZip(boolean isAutomatico) {
		String content = null;
		String folder = null;
		XFileDialog dlg = null;
		
		if (isAutomatico) {
			// vedo se c'è un file includibile nella cartella del programma
			folder = "./";
			File folderApp = new File(folder);
			
			// The first matching file in listFiles order is taken; that order is not specified, so
			// with several matching zips any of them may be chosen.
			for (final File fileEntry : folderApp.listFiles()) {
		        if (!fileEntry.isDirectory() 
		        		&& FilenameUtils.getExtension(fileEntry.getName()).equals("zip")
		        		&& fileEntry.getName().startsWith("AUI_DATA")) {
		        	content = fileEntry.getName();
		        	zipTrovato = true;
		        	break;
		        }
		    }
			
		} else {
			// Apro il selettore di file dal quale individuare il file AUI_DATA
			dlg = new XFileDialog("Scegli zip");
			content = dlg.getFile(); // restituisce null se si preme sul bottone Cancel o sulla x
			// The directory is read so the selected name can be joined to its folder below.
			folder = dlg.getDirectory();
		}
		
		// No file found or dialog cancelled: nothing is loaded and no message is shown here; in
		// automatic mode open shows the "not found" warning from zipTrovato.
		if (content != null) {
			final File tempfile = new File(folder, content);
			
			if (tempfile.exists()) {
				// Rechecked here because the manual dialog can return any file, while the
				// automatic scan already applied the same test.
				if (FilenameUtils.getExtension(tempfile.getName()).equals("zip")
						&& tempfile.getName().startsWith("AUI_DATA")) {
					
					// The new manager replaces the old one before importa runs, so after a failed
					// import the field holds the manager that failed, not the previously loaded
					// one.
					importManager = new ImportManager(tempfile);
					
					try {
						
						importManager.importa();
						// The title suffix uses the last activity: " al " plus its registration
						// date as dd/MM/yyyy; it is empty when there is no activity, and just " al
						// " when the activity has no date.
						Attivita lastAtt = importManager.getLastAttivita();
						String dataLastAtt = "";
						if (lastAtt != null) {
							SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy");
							dataLastAtt = " al " + ( (lastAtt.getDataRegistrazione() != null) ? dt.format( lastAtt.getDataRegistrazione() ) : "");
						}
						// If getCliente returns null here, the resulting exception is caught below
						// and the load is reported as failed, with the data menu items disabled.
						shell.setText("AUI Viewer - Archivio" + dataLastAtt 
								+ " di " + importManager.getCliente().getRagioneSociale() 
								+ " - P.IVA: " + importManager.getCliente().getPartitaIva());
						
						// Only manual loads reset the screen and show a message; on startup
						// createContents has just built the welcome image and open shows its own
						// message.
						if (!isAutomatico) {
							clearViews();
							createHomeView();
							
							MessageBox messageDialog = new MessageBox(shell, SWT.ICON_INFORMATION); 
				        	messageDialog.setText("Caricamento effettuato con successo"); 
				        	messageDialog.setMessage("L' Archivio AUI è stato caricato con successo."); 
				        	messageDialog.open();	
						}
						
						// Enabled only after importa and the title update finish without an
						// exception, which is what open relies on to decide success.
						voceMenuDatiTitolare.setEnabled(true);
						voceMenuAnagrafica.setEnabled(true);
						voceMenuAttivita.setEnabled(true);
						voceMenuValute.setEnabled(true);
						shell.layout();
						
					} catch (Exception ex) {
						// Any exception from import or title building disables the data items and
						// returns to the welcome screen, removing a table that might still be
						// showing data.
						ex.printStackTrace();
						
						MessageBox messageDialog = new MessageBox(shell, SWT.ICON_ERROR); 
			        	messageDialog.setText("Caricamento fallito"); 
			        	messageDialog.setMessage("Non è stato possibile caricare l'archivio AUI."); 
			        	messageDialog.open();
			        	
			        	voceMenuDatiTitolare.setEnabled(false);
			        	voceMenuAnagrafica.setEnabled(false);
			        	voceMenuAttivita.setEnabled(false);
			        	voceMenuValute.setEnabled(false);
			        	clearViews();
			        	createHomeView();
					}
				} else {
					MessageBox messageDialog = new MessageBox(shell, SWT.ICON_ERROR); 
		        	messageDialog.setText("Attenzione"); 
		        	messageDialog.setMessage("Non è stato trovato il file di importazione nella stessa cartella del programma."
		        			+ "\n\nIl file di importazione deve essere un archivio zip il cui nome inizia per \"AUI_DATA\"."); 
		        	messageDialog.open();
				}
			} else {
				// Reached when the joined folder and name do not point to an existing file.
				MessageBox messageDialog = new MessageBox(shell, SWT.ICON_ERROR); 
	        	messageDialog.setText("Attenzione"); 
	        	messageDialog.setMessage("File di importazione non trovato."); 
	        	messageDialog.open();
			}
		}
		
		// dlg is non-null only on the manual path; it is disposed here after its file and
		// directory have been read.
		if (!isAutomatico && dlg != null) dlg.dispose();
	}
	
	/**
	 * Disposes every direct child control of the shell, meaning the welcome label or the current
	 * view composite. The menu bar is a Menu, not a Control, so it survives; layout(true, true)
	 * then recomputes sizes for whatever is added next.
	 */
	private void clearViews() {
		for (Control elemento : shell.getChildren()) {
			elemento.dispose();
		}
		shell.layout(true,true);
	}

	/**
	 * Builds the currency view: a three-column equal-width grid with a title row, a search row and
	 * a sortable table of importManager.getElencoValute().
	 */
	private void createValutaView() {
		// Contenitore principale
		compositeValuta = new Composite(shell, SWT.NONE);
		compositeValuta.setLayout(new GridLayout(3, true));
		// Spans three columns of the shell grid and grabs both directions so the table fills the
		// window.
		GridData gd_compositeValuta = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		compositeValuta.setLayoutData(gd_compositeValuta);
		
		if (importManager != null) {
			
			Label lblValuta = new Label(compositeValuta, SWT.NONE);
			lblValuta.setText("Valuta");
			lblValuta.setFont(SWTResourceManager.getFont("Segoe UI", 12, SWT.BOLD));

			// Filler cells: the title takes row one, column one, two empty labels finish row one,
			// and the third pads row two, column one, so "Cerca:" and the text box land in columns
			// two and three.
			new Label(compositeValuta, SWT.NONE);
			new Label(compositeValuta, SWT.NONE);
			new Label(compositeValuta, SWT.NONE);
			
			final Label searchLabelValuta = new Label(compositeValuta, SWT.NONE);
			searchLabelValuta.setText("Cerca: ");
			searchLabelValuta.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
			
			final Text searchTextValuta = new Text(compositeValuta, SWT.BORDER | SWT.SEARCH);
			searchTextValuta.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			
			tableViewerValuta = new TableViewer(compositeValuta, SWT.BORDER | SWT.FULL_SELECTION);
			// Columns must exist before the header listeners below are attached to
			// table_valuta.getColumns().
			createColumnsValuta(compositeValuta, tableViewerValuta);
			
			table_valuta = tableViewerValuta.getTable();
			table_valuta.setLinesVisible(true);
			table_valuta.setHeaderVisible(true);
			table_valuta.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
			
			// Ordinamento al click sull'intestazione di colonna
			final MyViewerComparator comparatorValuta = new MyViewerComparator();
			tableViewerValuta.setComparator(comparatorValuta);
			for (final TableColumn colonna : table_valuta.getColumns()) {
				colonna.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						comparatorValuta.setColumn(table_valuta.indexOf(colonna));
						table_valuta.setSortDirection(comparatorValuta.getDirection());
						table_valuta.setSortColumn(colonna);
						tableViewerValuta.refresh();
					}
				});
			}
			
			// The content provider must be set before setInput, because the viewer uses it to turn
			// the list into rows.
			tableViewerValuta.setContentProvider(new ArrayContentProvider());
			tableViewerValuta.setInput(importManager.getElencoValute());
			
			// The listener reads valutaFilter when a key is released; the field is assigned a few
			// lines below, before this method returns and any key event can be dispatched.
			searchTextValuta.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent ke) {
					// Every key release passes the whole current text to the filter and refreshes,
					// so rows are re-filtered against the full string each time, including after
					// deletions.
					valutaFilter.setSearchText(searchTextValuta.getText());
					tableViewerValuta.refresh();
				}
			});
			
			valutaFilter = new ValutaFilter();
			tableViewerValuta.addFilter(valutaFilter);

		} else {

			// Shown instead of the table when no archive has been accepted yet.
			Label lblWarningImportazione = new Label(compositeValuta, SWT.NONE);
			lblWarningImportazione.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
			lblWarningImportazione.setText("Vista non disponibile.");
			lblWarningImportazione.setForeground(new Color(null, 255, 0, 0));
		}
		
		shell.layout(true, true);
	}
	
	/**
	 * Defines the three currency columns; titles, widths and column indexes are parallel by
	 * position, so adding a column means extending both arrays and the index together.
	 */
	private void createColumnsValuta(Composite parent, TableViewer viewer) {

		String[] titles = { "Codice", "Swift", "Descrizione" };
		int[] bounds = { 100, 100, 255 };

		TableViewerColumn col = createTableViewerColumn(viewer, titles[0], bounds[0], 0, true);
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				Valuta currency = (Valuta) element;
				// String.valueOf turns the code into text whatever its type.
				return String.valueOf(currency.getCodice());
			}			
		});
		
		col = createTableViewerColumn(viewer, titles[1], bounds[1], 1, true);
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				Valuta currency = (Valuta) element;
				return currency.getSwift();
			}
		});
		
		col = createTableViewerColumn(viewer, titles[2], bounds[2], 2, true);
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				Valuta currency = (Valuta) element;
				return currency.getDescrizione();
			}
		});
	}

	
	/**
	 * Defines the ten registry columns. The positions matter elsewhere: the MouseDown handler in
	 * createAnagraficaView acts on index 0 (detail), 8 (documents folder) and 9 (print), and its
	 * hover handler on 0 and 8.
	 */
	private void createColumnsAnagrafica(Composite parent, TableViewer viewer) {

		String[] titles = { "", "Data di identificazione", "Nominativo \\ Rag. sociale", "Codice Fiscale \\ P.IVA", "Comune Res. \\ Località", "Indirizzo", "Provincia", "Stato", "Fasc.Dig.", "Stampa"};
		int[] bounds = { 50, 100, 300, 200, 200, 250, 200, 170, 80, 80 };
		
		TableViewerColumn col;

		// Column 0 has no title and only shows the magnifying-glass icon that the MouseDown
		// handler treats as the "open detail" button.
		col = createTableViewerColumn(viewer, titles[0], bounds[0], 0, true); // Vuoto - lente di ingrandimento
		col.setLabelProvider(new StyledCellLabelProvider() {
			@Override
			public void update(ViewerCell cell) {
				
				Image imgLente = SWTResourceManager.getImage(Main.class, "/it/galrelin/images/magnifying-glass.png");
				cell.setImage(imgLente);
				
				super.update(cell);
			}
		});
		// MeasureItem fires per row on the whole table, so this listener sets every row height to
		// 20 pixels so the icons fit; the same listener is added again for later icon columns,
		// each setting the same height.
		col.getColumn().getParent().addListener(SWT.MeasureItem, new Listener() {
				@Override
				public void handleEvent(Event event) {
					event.height = 20;
				}
		});
		
		col = createTableViewerColumn(viewer, titles[1], bounds[1], 1, true); // Data di identificazione
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy");
				Anagrafica persona = (Anagrafica) element;
				// Null identification date gives an empty cell.
				return (persona.getDataIdentificazione() != null) ? dt.format(persona.getDataIdentificazione()) : "";
			}
		});

		col = createTableViewerColumn(viewer, titles[2], bounds[2], 2, true); // Nominativo \ Rag.Sociale
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				Anagrafica persona = (Anagrafica) element;
				return persona.getCognomeNomeRagioneSociale();
			}
		});

		col = createTableViewerColumn(viewer, titles[3], bounds[3], 3, true); // Codice Fiscale \ P.IVA
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				Anagrafica persona = (Anagrafica) element;
				return persona.getCodiceFiscale();
			}
		});

		col = createTableViewerColumn(viewer, titles[4], bounds[4], 4, true); // Comune Res. \ Località
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				Anagrafica persona = (Anagrafica) element;
				return persona.getComuneResidenza();
			}
		});
		
		col = createTableViewerColumn(viewer, titles[5], bounds[5], 5, true); // Indirizzo
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				Anagrafica persona = (Anagrafica) element;
				return persona.getIndirizzo();
			}
		});
		
		col = createTableViewerColumn(viewer, titles[6], bounds[6], 6, true); // Provincia di residenza
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				Anagrafica persona = (Anagrafica) element;
				return persona.getProvinciaResidenza();
			}
		});
		
		col = createTableViewerColumn(viewer, titles[7], bounds[7], 7, true); // STATO
		col.setLabelProvider(new StyledCellLabelProvider() {
			@Override
			public void update(ViewerCell cell) {
				Object element = cell.getElement();
				if (element instanceof Anagrafica) {

					// The state description comes from importManager by code. Codes 0 and 1 are
					// drawn green, 2 and 3 grey, any other code or a missing state stays black; a
					// missing state also gives an empty label and a zero-length style range.
					Stato statoregistrazione = importManager.findStatoByCode(((Anagrafica)element).getCodiceStato());
					String label = (statoregistrazione != null) ? statoregistrazione.getDescrizione() : "";
					StyledString text = new StyledString();
					// The style range starts at 0 and covers the whole label, so the color applies
					// to all the text.
					StyleRange myStyledRange = new StyleRange(0, label.length(), new Color(Display.getDefault(), 0, 0, 0), null );
					myStyledRange.underline = false;
					
					if (statoregistrazione != null) {
						if (statoregistrazione.getCode() == 0 || statoregistrazione.getCode() == 1) {
							myStyledRange.foreground = new Color(Display.getDefault(), 0, 128, 0);
						} else if (statoregistrazione.getCode() == 2 || statoregistrazione.getCode() == 3) {
							myStyledRange.foreground = new Color(Display.getDefault(), 128, 128, 128);
						}
					}
					
					// Only the plain string of the StyledString reaches the cell; the colors come
					// from setStyleRanges below.
					text.append(label, StyledString.DECORATIONS_STYLER);
					cell.setText(text.toString());
					StyleRange[] range = { myStyledRange };
					cell.setStyleRanges(range);
					super.update(cell);
				}
			}
		});
		
		col = createTableViewerColumn(viewer, titles[8], bounds[8], 8, true); // FASCICOLO DIGITALE (icona)
		col.setLabelProvider(new StyledCellLabelProvider() {
			@Override
			public void update(ViewerCell cell) {
				Object element = cell.getElement();

				String iconName = null;
				
				if (element instanceof Anagrafica) {
					Anagrafica anagData = ((Anagrafica)element);
					
					// The folder icon appears only when the record has at least one document; the
					// MouseDown handler returns early for the same zero count.
					if (anagData.getTotAnaDocs() > 0) {
						iconName = "folder-withdata";
					}
				}
				if (iconName != null) {
					Image iconaAperturaSch = SWTResourceManager.getImage(Main.class, "/it/galrelin/images/" + iconName + ".png");
					cell.setImage(iconaAperturaSch);
				}
				else {
					// The image is cleared explicitly so a row that previously showed the icon
					// does not keep it after a viewer update.
					cell.setImage(null);
				}
				super.update(cell);
			}
		});
		col.getColumn().getParent().addListener(SWT.MeasureItem, new Listener() {
				@Override
				public void handleEvent(Event event) {
					event.height = 20;
				}
		});
		
		col = createTableViewerColumn(viewer, titles[9], bounds[9], 9, true); // STAMPA
		col.setLabelProvider(new StyledCellLabelProvider() {
			@Override
			public void update(ViewerCell cell) {
				
				Image imgStampante = SWTResourceManager.getImage(Main.class, "/it/galrelin/images/printer-icon.png");
				cell.setImage(imgStampante);
				
				super.update(cell);
			}
		});
		col.getColumn().getParent().addListener(SWT.MeasureItem, new Listener() {
				@Override
				public void handleEvent(Event event) {
					event.height = 20;
				}
		});
	}
	
	/**
	 * Defines the twelve activity columns. The MouseDown handler in createAttivitaView acts on
	 * index 0 (detail), 4 to 7 (party detail), 10 (documents folder) and 11 (print), so these
	 * positions must not change without updating it.
	 */
	private void createColumnsAttivita(Composite parent, TableViewer viewer) {

		String[] titles = { "", "ID", "Data reg.", "Data prel.\\ def.", "Venditore Locatore", "Per conto di", "Acquirente Locatario", "Per conto di", "Importo", "Stato", "Fasc.Dig.", "Stampa" };
		int[] bounds = { 50, 60, 100, 100, 200, 200, 200, 200, 100, 170, 80, 80 };

		TableViewerColumn col;
		
		col = createTableViewerColumn(viewer, titles[0], bounds[0], 0, true); // Vuoto - lente di ingrandimento
		col.setLabelProvider(new StyledCellLabelProvider() {
			@Override
			public void update(ViewerCell cell) {
				
				Image imgLente = SWTResourceManager.getImage(Main.class, "/it/galrelin/images/magnifying-glass.png");
				cell.setImage(imgLente);
				
				super.update(cell);
			}
		});
		
		col = createTableViewerColumn(viewer, titles[1], bounds[1], 1, true); // ID
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				Attivita attivita = (Attivita) element;
				// String.valueOf turns the registration ID into text for display.
				return String.valueOf(attivita.getIdRegistrazione());
			}
		});

		col = createTableViewerColumn(viewer, titles[2], bounds[2], 2, true); // Data di registrazione
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy");
				Attivita attivita = (Attivita) element;
				return (attivita.getDataRegistrazione() != null) ? dt.format(attivita.getDataRegistrazione()) : "";
			}
		});

		col = createTableViewerColumn(viewer, titles[3], bounds[3], 3, true); // Data incarico prestazione
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy");
				Attivita attivita = (Attivita) element;
				return (attivita.getDataIncaricoPrestazione() != null) ? dt.format(attivita.getDataIncaricoPrestazione()) : "";
			}
		});

		// Party columns 4 to 7 resolve a code through findAnagraficaByCodiceCliente and show the
		// first match's name; the click handler instead looks the party up by record id through
		// findAnagraficaByIdRecord.
		col = createTableViewerColumn(viewer, titles[4], bounds[4], 4, true); // codice cliente (venditore - LOCATORE)
		col.setLabelProvider(new StyledCellLabelProvider() {
			@Override
			public void update(ViewerCell cell) {
				Object element = cell.getElement();
				if (element instanceof Attivita) {

					Attivita attivita = (Attivita) cell.getElement();

					ArrayList<Anagrafica> persone = importManager.findAnagraficaByCodiceCliente(attivita.getCodiceCliente(), true);

					// An empty result list gives an empty label.
					String label = (persone.size() > 0) ? persone.get(0).getCognomeNomeRagioneSociale() : "";
					
					// A found name is drawn blue and underlined as a link, matching the hand
					// cursor and the click that opens the party detail; an empty label gets a
					// black zero-length range.
					if (! label.equals("")) {
						StyledString text = new StyledString();
						StyleRange myStyledRange = new StyleRange(0, label.length(), new Color(Display.getDefault(), 11, 173, 240), null );
						myStyledRange.underline = true;
						text.append(label, StyledString.DECORATIONS_STYLER);
						cell.setText(text.toString());
						StyleRange[] range = { myStyledRange };
						cell.setStyleRanges(range);
					}
					else {
						StyledString text = new StyledString();
						StyleRange myStyledRange = new StyleRange(0, label.length(), new Color(Display.getDefault(), 0, 0, 0), null);
						myStyledRange.underline = false;
						text.append(label, StyledString.DECORATIONS_STYLER);
						cell.setText(text.toString());
						StyleRange[] range = { myStyledRange };
						cell.setStyleRanges(range);
					}
					super.update(cell);
				}
			}
		});

		col = createTableViewerColumn(viewer, titles[5], bounds[5], 5, true); // Codice per conto di cliente
		col.setLabelProvider(new StyledCellLabelProvider() {
			@Override
			public void update(ViewerCell cell) {
				Object element = cell.getElement();
				if (element instanceof Attivita) {
					Attivita attivita = (Attivita) cell.getElement();

					ArrayList<Anagrafica> persone = importManager.findAnagraficaByCodiceCliente(attivita.getCodicePerContoDiCliente(), true);

					String label = (persone.size() > 0) ? persone.get(0).getCognomeNomeRagioneSociale() : "";
					
					if (! label.equals("")) {
						StyledString text = new StyledString();
						StyleRange myStyledRange = new StyleRange(0, label.length(), new Color(Display.getDefault(), 11, 173, 240), null );
						myStyledRange.underline = true;
						text.append(label, StyledString.DECORATIONS_STYLER);
						cell.setText(text.toString());
						StyleRange[] range = { myStyledRange };
						cell.setStyleRanges(range);
					}
					else {
						StyledString text = new StyledString();
						StyleRange myStyledRange = new StyleRange(0, label.length(), new Color(Display.getDefault(), 0, 0, 0), null);
						myStyledRange.underline = false;
						text.append(label, StyledString.DECORATIONS_STYLER);
						cell.setText(text.toString());
						StyleRange[] range = { myStyledRange };
						cell.setStyleRanges(range);
					}
					super.update(cell);
				}
			}
		});

		col = createTableViewerColumn(viewer, titles[6], bounds[6], 6, true); // CODICE SOGGETTO (acquirente - LOCATARIO)
		col.setLabelProvider(new StyledCellLabelProvider() {
			@Override
			public void update(ViewerCell cell) {
				Object element = cell.getElement();
				if (element instanceof Attivita) {
					Attivita attivita = (Attivita) cell.getElement();

					ArrayList<Anagrafica> persone = importManager.findAnagraficaByCodiceCliente(attivita.getCodiceSoggetto(), true);

					String label = (persone.size() > 0) ? persone.get(0).getCognomeNomeRagioneSociale() : "";
					
					if (! label.equals("")) {
						StyledString text = new StyledString();
						StyleRange myStyledRange = new StyleRange(0, label.length(), new Color(Display.getDefault(), 11, 173, 240), null );
						myStyledRange.underline = true;
						text.append(label, StyledString.DECORATIONS_STYLER);
						cell.setText(text.toString());
						StyleRange[] range = { myStyledRange };
						cell.setStyleRanges(range);
					}
					else {
						StyledString text = new StyledString();
						StyleRange myStyledRange = new StyleRange(0, label.length(), new Color(Display.getDefault(), 0, 0, 0), null);
						myStyledRange.underline = false;
						text.append(label, StyledString.DECORATIONS_STYLER);
						cell.setText(text.toString());
						StyleRange[] range = { myStyledRange };
						cell.setStyleRanges(range);
					}
					super.update(cell);
				}
			}
		});

		col = createTableViewerColumn(viewer, titles[7], bounds[7], 7, true); // Codice per conto di soggetto (acquirente - LOCATARIO)
		col.setLabelProvider(new StyledCellLabelProvider() {
			@Override
			public void update(ViewerCell cell) {
				Object element = cell.getElement();
				if (element instanceof Attivita) {
					Attivita attivita = (Attivita) cell.getElement();

					ArrayList<Anagrafica> persone = importManager.findAnagraficaByCodiceCliente(attivita.getCodicePerContoDiSoggetto(), true);

					String label = (persone.size() > 0) ? persone.get(0).getCognomeNomeRagioneSociale() : "";
					
					if (! label.equals("")) {
						StyledString text = new StyledString();
						StyleRange myStyledRange = new StyleRange(0, label.length(), new Color(Display.getDefault(), 11, 173, 240), null );
						myStyledRange.underline = true;
						text.append(label, StyledString.DECORATIONS_STYLER);
						cell.setText(text.toString());
						StyleRange[] range = { myStyledRange };
						cell.setStyleRanges(range);
					}
					else {
						StyledString text = new StyledString();
						StyleRange myStyledRange = new StyleRange(0, label.length(), new Color(Display.getDefault(), 0, 0, 0), null);
						myStyledRange.underline = false;
						text.append(label, StyledString.DECORATIONS_STYLER);
						cell.setText(text.toString());
						StyleRange[] range = { myStyledRange };
						cell.setStyleRanges(range);
					}
					super.update(cell);
				}
			}
		});
		
		col = createTableViewerColumn(viewer, titles[8], bounds[8], 8, true); // IMPORTO
		col.setLabelProvider(new ColumnLabelProvider() {
			@Override
			public String getText(Object element) {
				
				Attivita attivita = (Attivita) element;

				// The amount is formatted with Italian grouping and the currency symbol is
				// appended with no space; e.g. 1234567 becomes "1.234.567" plus the symbol, or
				// stays "1.234.567" when findValutaByCode returns null.
				int number = attivita.getImporto();
				NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ITALY);
				String numberAsString = numberFormat.format(number);
				
				Valuta currency = importManager.findValutaByCode(attivita.getDivisa());
				
				numberAsString += (currency != null) ? currency.getSymbol() : "";
			    return numberAsString;
			}
		});
		// Right alignment keeps the grouped digits of different amounts lined up.
		col.getColumn().setAlignment(SWT.RIGHT);
		
		col = createTableViewerColumn(viewer, titles[9], bounds[9], 9, true); // STATO
		col.setLabelProvider(new StyledCellLabelProvider() {
			@Override
			public void update(ViewerCell cell) {
				Object element = cell.getElement();
				if (element instanceof Attivita) {

					// Same coloring rule as the registry state column: codes 0 and 1 green, 2 and
					// 3 grey, anything else or a missing state black.
					Stato statoregistrazione = importManager.findStatoByCode(((Attivita)element).getStatoRegistrazione());
					String label = (statoregistrazione != null) ? statoregistrazione.getDescrizione() : "";
					StyledString text = new StyledString();
					StyleRange myStyledRange = new StyleRange(0, label.length(), new Color(Display.getDefault(), 0, 0, 0), null );
					myStyledRange.underline = false;
					
					if (statoregistrazione != null) {
						if (statoregistrazione.getCode() == 0 || statoregistrazione.getCode() == 1) {
							myStyledRange.foreground = new Color(Display.getDefault(), 0, 128, 0);
						} else if (statoregistrazione.getCode() == 2 || statoregistrazione.getCode() == 3) {
							myStyledRange.foreground = new Color(Display.getDefault(), 128, 128, 128);
						}
					}
					
					text.append(label, StyledString.DECORATIONS_STYLER);
					cell.setText(text.toString());
					StyleRange[] range = { myStyledRange };
					cell.setStyleRanges(range);
					super.update(cell);
				}
			}
		});

		col = createTableViewerColumn(viewer, titles[10], bounds[10], 10, true); // FASCICOLO DIGITALE (icona)
		col.setLabelProvider(new StyledCellLabelProvider() {
			@Override
			public void update(ViewerCell cell) {
				Object element = cell.getElement();

				String iconName = null;
				
				if (element instanceof Attivita) {
					Attivita attData = ((Attivita)element);
					
					// The folder icon is shown only when the activity has documents, matching the
					// early return in the click handler.
					if (attData.getTotAttDocs() > 0) {
						iconName = "folder-withdata";
					}
				}
				if (iconName != null) {
					Image iconaAperturaSch = SWTResourceManager.getImage(Main.class, "/it/galrelin/images/" + iconName + ".png");
					cell.setImage(iconaAperturaSch);
				}
				else {
					cell.setImage(null);
				}
				super.update(cell);
			}
		});
		col.getColumn().getParent().addListener(SWT.MeasureItem, new Listener() {
				@Override
				public void handleEvent(Event event) {
					event.height = 20;
				}
		});
		
		col = createTableViewerColumn(viewer, titles[11], bounds[11], 11, true); // STAMPA
		col.setLabelProvider(new StyledCellLabelProvider() {
			@Override
			public void update(ViewerCell cell) {
				
				Image imgStampante = SWTResourceManager.getImage(Main.class, "/it/galrelin/images/printer-icon.png");
				cell.setImage(imgStampante);
				
				super.update(cell);
			}
		});
		col.getColumn().getParent().addListener(SWT.MeasureItem, new Listener() {
				@Override
				public void handleEvent(Event event) {
					event.height = 20;
				}
		});
	}

	/**
	 * Creates a column at position colNumber with a title, width and resize setting. The views
	 * create columns in order 0, 1, 2, ..., so each index equals the creation position that the
	 * click handlers test with item.getBounds(i).
	 */
	private TableViewerColumn createTableViewerColumn(TableViewer viewer, String title, int bound, int colNumber, boolean resizable) {
		final TableViewerColumn viewerColumn = new TableViewerColumn(viewer, SWT.NONE, colNumber);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(title);
		column.setWidth(bound);
		column.setResizable(resizable);
		// Columns can be dragged to a new place; TableItem.getBounds takes the creation index, so
		// the click handlers still find the right column after a move.
		column.setMoveable(true);
		return viewerColumn;
	}

	/**
	 * Builds the activity view: a three-column grid with title and search row, the activity table,
	 * hand-cursor hover feedback and cell-click actions that open dialogs or the documents folder.
	 */
	private void createAttivitaView() {
		
		// Contenitore principale
		compositeAttivita = new Composite(shell, SWT.NONE);
		compositeAttivita.setLayout(new GridLayout(3, true));
		GridData gd_compositeAttivita = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		compositeAttivita.setLayoutData(gd_compositeAttivita);
		
		if (importManager != null) {
			
			Label lblAttivita = new Label(compositeAttivita, SWT.NONE);
			lblAttivita.setText("Attività");
			lblAttivita.setFont(SWTResourceManager.getFont("Segoe UI", 12, SWT.BOLD));

			// Same filler pattern as the currency view: these three empty cells push the search
			// label and text box into columns two and three of row two.
			new Label(compositeAttivita, SWT.NONE);
			new Label(compositeAttivita, SWT.NONE);
			new Label(compositeAttivita, SWT.NONE);
			
			final Label searchLabelAttivita = new Label(compositeAttivita, SWT.NONE);
			searchLabelAttivita.setText("Ricerca per nominativo: ");
			searchLabelAttivita.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
			
			final Text searchTextAttivita = new Text(compositeAttivita, SWT.BORDER | SWT.SEARCH);
			searchTextAttivita.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			
			tableViewerAttivita = new TableViewer(compositeAttivita, SWT.BORDER | SWT.FULL_SELECTION);
			createColumnsAttivita(compositeAttivita, tableViewerAttivita);
			
			table_attivita = tableViewerAttivita.getTable();
			table_attivita.setLinesVisible(true);
			table_attivita.setHeaderVisible(true);
			table_attivita.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
			
			tableViewerAttivita.setContentProvider(new ArrayContentProvider());
			// The rows are the list from importManager.getElencoAttivita(); each row's data object
			// is an Attivita, which the click handler casts.
			tableViewerAttivita.setInput(importManager.getElencoAttivita());
			
			// Cursore a mano sulle colonne cliccabili
			table_attivita.addListener(SWT.MouseHover, new Listener() {
				@Override
				public void handleEvent(Event event) {
					// Hover handler: tests only the pointer's x position against the cell bounds
					// of row 0, since every row shares the same column x ranges; an empty table
					// has no row to measure, so it returns.
					Table table = table_attivita;

					if (table.getItemCount() == 0) {
						return;
					}

					Point pt = new Point(event.x, event.y);
					TableItem item = table.getItem(0);
					// Indexes of the columns drawn as clickable: detail icon, the four party
					// columns and the documents folder.
					int[] colonneConLink = {0, 4, 5, 6, 7, 10};
					
					for (int i = 0; i < colonneConLink.length; i++) {
						Rectangle rect = item.getBounds(colonneConLink[i]);
						if (pt.x >= rect.x && pt.x <= rect.x + rect.width) {
							table.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_HAND));
							break;
						}
						// Set at the end of each non-matching pass; if no column matches, the
						// cursor ends as the arrow, and a later match replaces it with the hand
						// before the break.
						table.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_ARROW));
					}
				}
			});
			
			// Click hit-test: starting from the first visible row, each cell's bounds are compared
			// with the click point. A row with no cell intersecting the client area lies below the
			// visible part, so the scan stops there.
			table_attivita.addListener(SWT.MouseDown, new Listener() {
				@Override
				public void handleEvent(Event event) {
					Table table = table_attivita;
					Rectangle clientArea = table.getClientArea();
					Point pt = new Point(event.x, event.y);

					int index = table.getTopIndex();
					while (index < table.getItemCount()) {
						boolean visible = false;
						final TableItem item = table.getItem(index);
						for (int i = 0; i < table.getColumnCount(); i++) {
							Rectangle rect = item.getBounds(i);
							
							if (rect.contains(pt)) {
								// Column 0 opens the activity detail; the record is fetched again
								// from importManager by record id rather than taken from the row
								// object.
								if (i == 0) {
									// leggo ID del record a cui è associato l'oggetto
									final int idRecord = ((Attivita)item.getData()).getIdRecord();
									AttivitaDialog dialog = new AttivitaDialog(shell);
									Attivita attivita = importManager.findAttivitaByIdRecord(idRecord);
									dialog.setAttivita(attivita);
									dialog.setImportManager(importManager);
									dialog.open();
									
								} else if (i == 10) { // cartella docs.
									
									Attivita dataAtt = ((Attivita)item.getData());
									int idRecord = dataAtt.getIdRecord();
									System.out.println("Apertura fascicolo digitale ATTIVITA [ID=" + idRecord + "]");

									// No documents: nothing opens, and the return also ends the
									// hit-test for this click.
									if (dataAtt.getTotAttDocs() <= 0) {
										return;
									}
									
									// The documents live next to the archive: e.g. for folder D
									// and "AUI_DATA_X.zip" the path is
									// D/AUI_DATA_X_FILES/REPO_DOCS/ATT/ followed by the
									// registration ID. A name without ".zip" is used unchanged as
									// the folder name.
									File zipToDecode = importManager.getZipToDecode();
									String dataFileName = zipToDecode.getName();
									if (dataFileName.endsWith(".zip")) {
										dataFileName = dataFileName.substring(0, (dataFileName.length() - 4)) + "_FILES";
									}
									File fileRootContainer = zipToDecode.getParentFile().getAbsoluteFile();
									File rootDirRepoDocs = new File(fileRootContainer, dataFileName);

									String strIdRegistr = "" + dataAtt.getIdRegistrazione();
									File fascDigAtt = new File(rootDirRepoDocs, "REPO_DOCS/ATT/" + strIdRegistr);
									
									// The folder is opened with the operating system's default
									// handler only if it exists; otherwise the click does nothing.
									if (fascDigAtt.exists()) {
										Program.launch(fascDigAtt.getAbsolutePath());
									}
								
								} else if (i == 11) { // STAMPA
									
									// leggo ID del record a cui è associato l'oggetto
									final int idRecord = ((Attivita)item.getData()).getIdRecord();
									AttivitaDialog dialog = new AttivitaDialog(shell);
									Attivita attivita = importManager.findAttivitaByIdRecord(idRecord);
									dialog.setAttivita(attivita);
									dialog.setImportManager(importManager);
									// Same dialog as column 0, opened with the print option set.
									dialog.setPrintOption(true); // Imposto l'apertura con opzione di stampa automatica
									dialog.open();
									
								} else if (i == 4 || i == 5 || i == 6 || i == 7) {
									
									ArrayList<Anagrafica> persone = null;
									AnagraficaDetailDialog dialog = new AnagraficaDetailDialog(shell);
									int codice;
									
									// Each party column maps to a different record id of the
									// activity; persone is non-null only after one of the four
									// cases runs.
									switch (i) {
									case 4:
										codice = ((Attivita)item.getData()).getIdRCliente();
										persone = importManager.findAnagraficaByIdRecord(codice);
										break;
									case 5:
										codice = ((Attivita)item.getData()).getIdRPerContoDiCliente();
										persone = importManager.findAnagraficaByIdRecord(codice);
										break;
									case 6:
										codice = ((Attivita)item.getData()).getIdRCodiceSoggetto();
										persone = importManager.findAnagraficaByIdRecord(codice);
										break;
									case 7:
										codice = ((Attivita)item.getData()).getIdRPerContoDiSoggetto();
										persone = importManager.findAnagraficaByIdRecord(codice);
										break;
									}
									
									if (persone != null && persone.size() > 0) {
										dialog.setAnagrafiche(persone);
										dialog.setImportManager(importManager);
										dialog.open();
									}
									// Returns after a party column even when no record is found,
									// ending the hit-test.
									return;
								}
							}
							// Marks the row as on screen if any of its cells intersects the client
							// area.
							if (!visible && rect.intersects(clientArea)) {
								visible = true;
							}
						}
						if (!visible)
							return;
						index++;
					}
				}
			});
			
			searchTextAttivita.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent ke) {
					// The filter gets importManager on every key release, so it uses the manager
					// current at that moment; refresh(true) also updates labels of rows that stay
					// visible.
					attivitaFilter.setImportManager(importManager);
					attivitaFilter.setSearchText(searchTextAttivita.getText());
					tableViewerAttivita.refresh(true);
				}
			});
			
			// Assigned after the listener above is registered but before the method returns, so
			// the first key event already finds it.
			attivitaFilter = new AttivitaFilter();
			tableViewerAttivita.addFilter(attivitaFilter);
			
		} else {

			Label lblWarningImportazione = new Label(compositeAttivita, SWT.NONE);
			lblWarningImportazione.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
			lblWarningImportazione.setText("Vista non disponibile.");
			lblWarningImportazione.setForeground(new Color(null, 255, 0, 0));
		}
		
		shell.layout(true, true);
	}
	
	/**
	 * Restores the welcome screen after clearViews: the one-column shell layout and the centered
	 * welcome image, as createContents builds them.
	 */
	private void createHomeView() {
		
		// Impostazione layout principale
		GridLayout gridMainlayout = new GridLayout(1, false);
		shell.setLayout(gridMainlayout);
		
		// Immagine iniziale di benvenuto
		Label immagineHome = new Label(shell, SWT.NONE);
		immagineHome.setImage(SWTResourceManager.getImage(Main.class, "/it/galrelin/images/ReolViewer.png"));
		immagineHome.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		
		shell.layout();
	}
	
	/**
	 * Builds the registry view: a two-column grid with title and search row, the registry table,
	 * double-click and cell-click actions, and hand-cursor hover feedback.
	 */
	private void createAnagraficaView() {

		// Contenitore principale
		compositeAnagrafica = new Composite(shell, SWT.NONE);
		compositeAnagrafica.setLayout(new GridLayout(2, true));
		GridData gd_compositeAnagrafica = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		compositeAnagrafica.setLayoutData(gd_compositeAnagrafica);
		
		if (importManager != null) {
			
			Label lblAnagrafica = new Label(compositeAnagrafica, SWT.NONE);
			lblAnagrafica.setText("Anagrafica");
			lblAnagrafica.setFont(SWTResourceManager.getFont("Segoe UI", 12, SWT.BOLD));

			// One empty cell completes row one, so the search label and text box fill row two.
			new Label(compositeAnagrafica, SWT.NONE);
			
			final Label searchLabelAnagrafica = new Label(compositeAnagrafica, SWT.NONE);
			searchLabelAnagrafica.setText("Ricerca per nominativo o codice fiscale: ");
			searchLabelAnagrafica.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
			
			final Text searchTextAnagrafica = new Text(compositeAnagrafica, SWT.BORDER | SWT.SEARCH);
			searchTextAnagrafica.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			
			tableViewerAnagrafica = new TableViewer(compositeAnagrafica, SWT.BORDER | SWT.FULL_SELECTION);
			createColumnsAnagrafica(compositeAnagrafica, tableViewerAnagrafica);
			
			table_anagrafica = tableViewerAnagrafica.getTable();
			table_anagrafica.setLinesVisible(true);
			table_anagrafica.setHeaderVisible(true);
			table_anagrafica.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
			
			tableViewerAnagrafica.setContentProvider(new ArrayContentProvider());
			tableViewerAnagrafica.setInput(importManager.getElencoAnagrafiche());
			
			// Single selection does nothing; widgetDefaultSelected (double-click or Enter) opens
			// the detail of the selected record.
			table_anagrafica.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent evento) {
					
				}
				@Override
				public void widgetDefaultSelected(SelectionEvent evento) {
					// The row's data object is the Anagrafica supplied by the
					// ArrayContentProvider; the dialog gets the list that findAnagraficaByIdRecord
					// returns for its record id.
					int idRecord = ((Anagrafica)evento.item.getData()).getIdRecord();
					AnagraficaDetailDialog dialog = new AnagraficaDetailDialog(shell);
					ArrayList<Anagrafica> persone = importManager.findAnagraficaByIdRecord(idRecord);
					dialog.setAnagrafiche(persone);
					dialog.setImportManager(importManager);
					dialog.open();
				}
			});

			// Cursore a mano sulle colonne cliccabili
			table_anagrafica.addListener(SWT.MouseHover, new Listener() {
				@Override
				public void handleEvent(Event event) {
					// Same x-only hover test as the activity table, using row 0's cell bounds.
					Table table = table_anagrafica;

					if (table.getItemCount() == 0) {
						return;
					}

					Point pt = new Point(event.x, event.y);
					TableItem item = table.getItem(0);
					// Only the detail icon and documents folder get the hand cursor; the print
					// column 9 is handled on click but not listed here.
					int[] colonneConLink = {0, 8};
					
					for (int i = 0; i < colonneConLink.length; i++) {
						Rectangle rect = item.getBounds(colonneConLink[i]);
						if (pt.x >= rect.x && pt.x <= rect.x + rect.width) {
							table.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_HAND));
							break;
						}
						table.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_ARROW));
					}
				}
			});
			
			// Same visible-row hit-test as the activity table: scan from the top visible row and
			// stop at the first row with no cell in the client area.
			table_anagrafica.addListener(SWT.MouseDown, new Listener() {
				@Override
				public void handleEvent(Event event) {
					Table table = table_anagrafica;
					Rectangle clientArea = table.getClientArea();
					Point pt = new Point(event.x, event.y);

					int index = table.getTopIndex();
					while (index < table.getItemCount()) {
						boolean visible = false;
						final TableItem item = table.getItem(index);
						for (int i = 0; i < table.getColumnCount(); i++) {
							Rectangle rect = item.getBounds(i);
							
							if (rect.contains(pt)) {
								if (i == 0) {
									// leggo ID del record a cui è associato l'oggetto
									final int idRecord = ((Anagrafica)item.getData()).getIdRecord();
									AnagraficaDetailDialog dialog = new AnagraficaDetailDialog(shell);
									ArrayList<Anagrafica> persone = importManager.findAnagraficaByIdRecord(idRecord);
									dialog.setAnagrafiche(persone);
									dialog.setImportManager(importManager);
									dialog.open();
									
								} else if (i == 8) { // cartella docs.
									
									Anagrafica dataAnag = ((Anagrafica)item.getData());
									int idRecord = dataAnag.getIdRecord();
									System.out.println("Apertura fascicolo digitale anagrafica [ID=" + idRecord + "]");

									// No documents: nothing opens and the hit-test ends.
									if (dataAnag.getTotAnaDocs() <= 0) {
										return;
									}
									
									File zipToDecode = importManager.getZipToDecode();
									String dataFileName = zipToDecode.getName();
									if (dataFileName.endsWith(".zip")) {
										dataFileName = dataFileName.substring(0, (dataFileName.length() - 4)) + "_FILES";
									}
									File fileRootContainer = zipToDecode.getParentFile().getAbsoluteFile();
									File rootDirRepoDocs = new File(fileRootContainer, dataFileName);

									// The client code is zero-padded to six digits: 42 becomes
									// "000042", giving D/AUI_DATA_X_FILES/REPO_DOCS/ANA/000042 for
									// an archive "AUI_DATA_X.zip" in folder D; longer codes such
									// as 1234567 keep all their digits.
									String strCodCliente = String.format("%06d", dataAnag.getCodiceCliente());
									File fascDigAnag = new File(rootDirRepoDocs, "REPO_DOCS/ANA/" + strCodCliente);
									
									// Opened with the system's default handler only when the
									// folder exists.
									if (fascDigAnag.exists()) {
										Program.launch(fascDigAnag.getAbsolutePath());
									}
								
								} else if (i == 9) { // STAMPA
									
									// leggo ID del record a cui è associato l'oggetto
									final int idRecord = ((Anagrafica)item.getData()).getIdRecord();
									AnagraficaDetailDialog dialog = new AnagraficaDetailDialog(shell);
									ArrayList<Anagrafica> persone = importManager.findAnagraficaByIdRecord(idRecord);
									dialog.setAnagrafiche(persone);
									dialog.setImportManager(importManager);
									// Same detail dialog as column 0, opened with the print option
									// set.
									dialog.setPrintOption(true); // Imposto l'apertura con opzione di stampa automatica
									dialog.open();
								}
							}
							if (!visible && rect.intersects(clientArea)) {
								visible = true;
							}
						}
						if (!visible)
							return;
						index++;
					}
				}
			});
			
			searchTextAnagrafica.addKeyListener(new KeyAdapter() {
				public void keyReleased(KeyEvent ke) {
					// Whole search text is passed on each key release and the table refreshed to
					// re-run the filter.
					anagraficaFilter.setSearchText(searchTextAnagrafica.getText());
					tableViewerAnagrafica.refresh();
				}
			});
			
			// Assigned before any key event can reach the listener above, since events are
			// dispatched only after this method returns.
			anagraficaFilter = new AnagraficaFilter();
			tableViewerAnagrafica.addFilter(anagraficaFilter);
			
		} else {

			Label lblWarningImportazione = new Label(compositeAnagrafica, SWT.NONE);
			lblWarningImportazione.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1));
			lblWarningImportazione.setText("Vista non disponibile.");
			lblWarningImportazione.setForeground(new Color(null, 255, 0, 0));
		}
		
		shell.layout(true, true);
	}
}
