/*
 * Shows a read-only, scrolling view of one or more Anagrafica records, each as label/value rows in
 * a two-column grid, with codes turned into descriptions through the ImportManager.
 * setAnagrafiche, setImportManager and setPrintOption must be called before the dialog opens,
 * because the dialog area, title, shell style and buttons read them while being built. In
 * print-preview mode the buttons are Chiudi and Stampa, and printing captures the filled grid as
 * an image spread over printer pages. Otherwise there is OK, plus a Fascicolo button opening the
 * document folder of the first record with documents.
 */
package it.galrelin.dialogs;

import it.galrelin.classes.Anagrafica;
import it.galrelin.classes.ImportManager;
import it.galrelin.classes.TipoDocumento;
import it.galrelin.classes.TipoIdentificazione;
import it.galrelin.frontend.Main;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class AnagraficaDetailDialog extends Dialog {

	/**
	 * Records rendered one after another in list order; a null list makes the for-each in
	 * createDialogArea throw NullPointerException.
	 */
	private ArrayList<Anagrafica> anagrafiche;
	/**
	 * Used both to resolve identification and document type codes and to locate the imported zip
	 * file whose sibling folder holds the client documents.
	 */
	private ImportManager importManager;
	private ScrolledComposite containerScroll;
	/**
	 * The grid that receives every row; execPrint captures this composite, not the scrolled
	 * viewport, so the whole content is printed even when only part is visible.
	 */
	private Composite contentScroll;
	/**
	 * Kept so the printer selection dialog has a parent shell.
	 */
	private Shell parentShell;
	/**
	 * Switches title, shell style and button bar between print preview and normal detail view;
	 * false unless setPrintOption is called.
	 */
	private boolean hasPrint;

	/**
	 * Set while the dialog area is built and read when the button bar is built, which JFace does
	 * afterwards, so the Fascicolo button reflects the loaded records.
	 */
	private boolean hasFascDigitale = false;
	/**
	 * Client code whose document folder Fascicolo opens; -1 means no record with documents was
	 * found.
	 */
	private int fascDigCodCliente = -1;

	public ImportManager getImportManager() {
		return importManager;
	}

	public void setImportManager(ImportManager importManager) {
		this.importManager = importManager;
	}

	public AnagraficaDetailDialog(Shell parentShell) {
		super(parentShell);
		this.parentShell = parentShell;
		this.hasPrint = false;
	}
	
	public void setPrintOption(boolean hasPrint) {
		this.hasPrint = hasPrint;
	}

	/**
	 * Adds a bold label in the first column and a wrapping, scrollable, non-editable text box in
	 * the second, sized by width and height hints of 350 and 45 pixels.
	 */
	private void createTextAreaRow(Composite container, String label, String value) {
		Label lbl = new Label(container, SWT.NONE);
		lbl.setText(label);
		lbl.setFont(SWTResourceManager.getFont("Dialog", 8, SWT.BOLD));
		Text elemento = new Text(container, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd.widthHint = 350;
		gd.heightHint = 45;
		elemento.setLayoutData(gd);
		elemento.setText(value);
		elemento.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		elemento.setEditable(false);
		elemento.setSize(elemento.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * Adds a bold label and a single-line, non-editable text field, filling one row of the
	 * two-column grid; SWT rejects a null value, so callers pass empty strings for missing data.
	 */
	private void createTextRow(Composite container, String label, String value) {
		Label lbl = new Label(container, SWT.NONE);
		lbl.setText(label);
		lbl.setFont(SWTResourceManager.getFont("Dialog", 8, SWT.BOLD));
		Text elemento = new Text(container, SWT.BORDER);
		elemento.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		elemento.setText(value);
		elemento.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		elemento.setEditable(false);
	}

	/**
	 * Spans both grid columns so the line crosses the whole row.
	 */
	private void createSeparator(Composite container) {
		Label separator = new Label(container, SWT.HORIZONTAL | SWT.SEPARATOR);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		separator.setLayoutData(gd);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		if (hasPrint)
			newShell.setText("Anteprima stampa dettaglio anagrafica");
		else
		newShell.setText("Dettaglio Anagrafica");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
        // Both expand flags together with the minimum size set after the loop make the content
        // stretch to the viewport and show scrollbars only when it is larger.
        containerScroll = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
        containerScroll.setExpandHorizontal(true);
        containerScroll.setExpandVertical(true);
        contentScroll = new Composite(containerScroll, SWT.NONE);
        containerScroll.setContent(contentScroll);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		containerScroll.setLayoutData(data);
		// Two columns of unequal width: labels on the left, values on the right, so each helper
		// call must add exactly two controls to keep the pairing aligned.
		GridLayout layout = new GridLayout(2, false);
		layout.marginRight = 10;
		layout.marginLeft = 10;
		layout.marginTop = 10;
		layout.marginBottom = 10;
		contentScroll.setLayout(layout);

		for (Anagrafica persona : anagrafiche) {
			// Only the exact value "P" is treated as a natural person; every other value gets the
			// legal-entity labels and skips the personal fields below.
			String tipoSoggetto = persona.getTipoSoggetto().equals("P") ? "Persona fisica" : "Altra persona giuridica ";

			// Each missing date becomes an empty string, so its row still appears but blank.
			SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy");
			String dataIdentificazione = (persona.getDataIdentificazione() != null ? dt.format(persona.getDataIdentificazione()) : "");
			String dataNascita = (persona.getDataNascita() != null ? dt.format(persona.getDataNascita()) : "");
			String dataRilascio = (persona.getDataRilascio() != null ? dt.format(persona.getDataRilascio()) : "");
			String dataScadenza = (persona.getDataScadenza() != null ? dt.format(persona.getDataScadenza()) : "");
			String dataRettifica = (persona.getDataRettifica() != null ? dt.format(persona.getDataRettifica()) : "");

			// An unknown code yields null from the lookup and is shown as an empty field.
			TipoIdentificazione tipoIdent = importManager.findTipoIdentificazioneByCode(persona.getTipoIdentificazione());
			String tipoIdentificazione;
			if (tipoIdent == null)
				tipoIdentificazione = "";
			else
				tipoIdentificazione = tipoIdent.getDescrizione();

			TipoDocumento tipoDoc = importManager.findTipoDocumentoByCode(persona.getTipoDocumento());
			String tipoDocumento;
			if (tipoDoc == null)
				tipoDocumento = "";
			else
				tipoDocumento = tipoDoc.getDescrizione();

			// Status codes 0 to 3 map to fixed descriptions; any other code leaves the field
			// empty.
			String stato;
			switch (persona.getCodiceStato()) {
			case 0:
				stato = "Registrazione in essere mai modificata";
				break;
			case 1:
				stato = "Registrazione in essere sostitutiva";
				break;
			case 2:
				stato = "Registrazione cancellata per rettifica";
				break;
			case 3:
				stato = "Registrazione sostituita per rettifica";
				break;
			default:
				stato = "";
			}

			// Only 1 and 2 are mapped; any other value shows an empty field.
			String sesso = "";
			if (persona.getSesso() == 1)
				sesso = "Maschio";
			if (persona.getSesso() == 2)
				sesso = "Femmina";

			// The Boolean is three-state: null becomes "", which later suppresses the row entirely
			// rather than showing "No".
			String isPep;
			if (persona.isPeP() != null) {
				if (persona.isPeP())
					isPep = "Si";
				else
					isPep = "No";
			} else
				isPep = "";

			String isTitolare;
			if (persona.isTitolareEffettivo() != null) {
				if (persona.isTitolareEffettivo())
					isTitolare = "Si";
				else
					isTitolare = "No";
			} else
				isTitolare = "";

			// Zero-pads to six digits, e.g. 42 becomes "000042", the same form used for the
			// document folder name.
			createTextRow(contentScroll, "Codice Cliente:", String.format("%06d", persona.getCodiceCliente()));
			createTextRow(contentScroll, "Tipo di Identificazione:", tipoIdentificazione);
			createTextRow(contentScroll, "Data di Identificazione:", dataIdentificazione);
			createTextRow(contentScroll, "Tipo:", tipoSoggetto);
			// Both branches read the same getters; only the label changes, so a legal entity's tax
			// number is shown as Partita IVA from getCodiceFiscale.
			if (persona.getTipoSoggetto().equals("P"))
				createTextRow(contentScroll, "Cognome e nome:", persona.getCognomeNomeRagioneSociale());
			else
				createTextRow(contentScroll, "Ragione sociale:", persona.getCognomeNomeRagioneSociale());
			if (persona.getTipoSoggetto().equals("P"))
				createTextRow(contentScroll, "Nazione residenza:", persona.getNazioneResidenza());
			else
				createTextRow(contentScroll, "Nazione:", persona.getNazioneResidenza());
			if (persona.getTipoSoggetto().equals("P"))
				createTextRow(contentScroll, "Provincia di residenza:", persona.getProvinciaResidenza());
			else
				createTextRow(contentScroll, "Provincia:", persona.getProvinciaResidenza());
			if (persona.getTipoSoggetto().equals("P"))
				createTextRow(contentScroll, "Comune di residenza:", persona.getComuneResidenza());
			else
				createTextRow(contentScroll, "Località:", persona.getComuneResidenza());
			if (persona.getTipoSoggetto().equals("P"))
				createTextRow(contentScroll, "CAP di residenza:", persona.getCap());
			else
				createTextRow(contentScroll, "CAP:", persona.getCap());
			if (persona.getTipoSoggetto().equals("P"))
				createTextRow(contentScroll, "Indirizzo di residenza:", persona.getIndirizzo());
			else
				createTextRow(contentScroll, "Indirizzo sede:", persona.getIndirizzo());
			if (persona.getTipoSoggetto().equals("P"))
				createTextRow(contentScroll, "Codice fiscale:", persona.getCodiceFiscale());
			else
				createTextRow(contentScroll, "Partita IVA:", persona.getCodiceFiscale());
			// Birth, sex and identity document rows appear only for natural persons.
			if (persona.getTipoSoggetto().equals("P"))
				createTextRow(contentScroll, "Data di nascita:", dataNascita);
			if (persona.getTipoSoggetto().equals("P"))
				createTextRow(contentScroll, "Comune di nascita/Stato estero:", persona.getComuneNascita());
			if (persona.getTipoSoggetto().equals("P"))
				createTextRow(contentScroll, "Sesso:", sesso);
			// The role row is skipped when empty, and only natural persons get it.
			if (persona.getTipoSoggetto().equals("P") && !persona.getRuolo().equals(""))
				createTextRow(contentScroll, "Ruolo nell'attività:", persona.getRuolo());
			if (persona.getTipoSoggetto().equals("P"))
				createTextRow(contentScroll, "Tipo di documento:", tipoDocumento);
			if (persona.getTipoSoggetto().equals("P"))
				createTextRow(contentScroll, "Nr documento:", persona.getNumeroDocumento());
			if (persona.getTipoSoggetto().equals("P"))
				createTextRow(contentScroll, "Data rilascio:", dataRilascio);
			if (persona.getTipoSoggetto().equals("P"))
				createTextRow(contentScroll, "Data scadenza:", dataScadenza);
			if (persona.getTipoSoggetto().equals("P"))
				createTextRow(contentScroll, "Autorità e località di rilascio:", persona.getAutoritaLuogoRilascio());
			// The beneficial-owner row appears for any subject type when known, whereas the PEP
			// row below is limited to natural persons.
			if (!isTitolare.equals(""))
				createTextRow(contentScroll, "Titolare effettivo dell'operazione:", isTitolare);
			if (persona.getTipoSoggetto().equals("P") && !isPep.equals(""))
				createTextRow(contentScroll, "Persona politicamente esposta:", isPep);
			if (!persona.getAttivitaEconomica().equals(""))
				createTextRow(contentScroll, "Attività svolta prevalentemente:", persona.getAttivitaEconomica());
			// Zero or negative values hide the row; positive ones use Italian grouping, e.g.
			// 1234567 becomes "1.234.567".
			if (persona.getValoreIncarico() > 0) {
				NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ITALY);
				String importoAsString = numberFormat.format(persona.getValoreIncarico());
				createTextRow(contentScroll, "Valore incarico:", importoAsString);
			}
			if (!persona.getNatura_rapporto().equals(""))
				createTextRow(contentScroll, "Natura rapporto:", persona.getNatura_rapporto());
			if (!persona.getScopo_rapporto().equals(""))
				createTextRow(contentScroll, "Scopo rapporto:", persona.getScopo_rapporto());
			// These last three rows are always shown, even when empty, closing each record's
			// block.
			createTextRow(contentScroll, "Data rettifica:", dataRettifica);
			createTextAreaRow(contentScroll, "Note:", persona.getNote());
			createTextRow(contentScroll, "Stato informazione:", stato);

			// Ricerca di un eventuale fascicolo digitale per la persona
			if (!hasFascDigitale && persona.getTotAnaDocs()>0) {
				// Only the first record with documents is remembered; later records with documents
				// do not change the folder the button opens.
				hasFascDigitale = true;
				fascDigCodCliente = persona.getCodiceCliente();
			}
		} // for

		// Must run after every row is added, otherwise the minimum size is computed on an empty
		// grid and no scrollbars appear.
		containerScroll.setMinSize(contentScroll.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		return containerScroll;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		if (hasPrint) {
			createButton(parent, IDialogConstants.CANCEL_ID, "Chiudi", true);
			// PROCEED_ID is neither OK nor Cancel, so pressing it prints without closing the dialog
			// through the default button handling.
			Button button1 = createButton(parent, IDialogConstants.PROCEED_ID, "Stampa", true);
			// execPrint calls okPressed after a printer is chosen, so the dialog closes once a
			// print is sent and stays open if printer selection is cancelled.
			button1.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					execPrint();
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent event) {
				}
			});			
		} else {
			// The Fascicolo button appears only when some record reported documents.
			if (hasFascDigitale) {
				Button showFascDigi = createButton(parent, IDialogConstants.OPEN_ID, "Fascicolo", true);
				showFascDigi.setImage(SWTResourceManager.getImage(Main.class, "/it/galrelin/images/folder-withdata.png"));
				// OPEN_ID is neither OK nor Cancel, so the default button handling leaves the
				// dialog open while the folder is launched.
				showFascDigi.addListener(SWT.MouseUp, new Listener() {
					public void handleEvent(Event event) {
						File zipToDecode = importManager.getZipToDecode();
						String dataFileName = zipToDecode.getName();
						if (dataFileName.endsWith(".zip")) {
							// Example: "export.zip" becomes "export_FILES"; a name without the
							// .zip suffix is used unchanged as the folder name.
							dataFileName = dataFileName.substring(0, dataFileName.length() - 4) + "_FILES";
						}
						// The folder is looked up next to the zip, e.g. /data/export.zip leads to
						// /data/export_FILES/REPO_DOCS/ANA/000042 for client 42.
						File fileRootContainer = zipToDecode.getParentFile().getAbsoluteFile();
						File rootDirRepoDocs = new File(fileRootContainer, dataFileName);

						if (fascDigCodCliente == -1) {
							return;
						}

						String strCodCliente = String.format("%06d", fascDigCodCliente);
						File fascDigAnag = new File(rootDirRepoDocs, "REPO_DOCS/ANA/" + strCodCliente);
						// A missing folder is silently ignored; otherwise the platform's default
						// handler opens it.
						if (fascDigAnag.exists()) {
							Program.launch(fascDigAnag.getAbsolutePath());
						}
					}
				});

			}
			// Present in normal mode only; print mode closes through Chiudi or by printing.
			createButton(parent, IDialogConstants.OK_ID, "OK", true);
		}		
	}

	@Override
	protected int getShellStyle() {
		// Clears only the resize bit from the base style, so the print preview keeps its initial
		// size while the normal view stays resizable.
		if (hasPrint)
			return super.getShellStyle() & (~SWT.RESIZE);
		else
			return super.getShellStyle();
	}
	
	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Point getInitialSize() {
		// Fixed starting size of 650 by 820 pixels, independent of how many records are shown.
		return new Point(650, 820);
	}

	@Override
	protected void okPressed() {
		super.okPressed();
	}

	public ArrayList<Anagrafica> getAnagrafiche() {
		return anagrafiche;
	}

	public void setAnagrafiche(ArrayList<Anagrafica> anagrafiche) {
		this.anagrafiche = anagrafiche;
	}


	/**
	 * Captures the filled grid at screen resolution, asks for a printer, then slices the capture
	 * vertically into page-high strips scaled up to printer resolution.
	 */
	private void execPrint() {

		// Create an image of the wanted size:
		Image image = new Image(Display.getDefault(), contentScroll.getBounds().width, contentScroll.getBounds().height);

		// Create a GC for the image:
		GC gc = new GC(image);

		// Ask the composite to print itself at the given GC:
		contentScroll.print(gc);

		// Be sure to free the resource
		gc.dispose();

		// A null result means the user cancelled; nothing is printed, the dialog stays open, and
		// the capture is still disposed below.
		PrintDialog dialog=new PrintDialog(parentShell, SWT.NULL);
		PrinterData printerData=dialog.open();
		if (printerData!=null) {
				Printer printer=new Printer(printerData);	
				
				// Obtain a scale factor to maximize printer usage:
				Point screenDPI = Display.getDefault().getDPI();
        		Point printerDPI = printer.getDPI();
        		// Integer division truncates the factor, so 600 dpi over 96 dpi gives 6, not 6.25. A
        		// printer coarser than the screen takes the capture pixel for pixel.
        		int scaleFactor = Math.max(1, printerDPI.y/screenDPI.y);
        		Rectangle trim = printer.computeTrim(0, 0, 0, 0);
        		Rectangle clientArea = printer.getClientArea();
        		ImageData imageDataPrev = image.getImageData();
        		// Printable height minus one inch, adjusted by the trim. Example: client height
        		// 6600 at 600 dpi with trim y -50 and height 100 gives 6600-600+50 = 6050 printer
        		// pixels per page.
        		int heightWithMarginBottom=(clientArea.height-printerDPI.y+(trim.y+trim.height));
        		
        		// Height of one page's slice in captured image rows, e.g. 6050/6 = 1008.
        		int heightWithMarginBottomNonScalata = heightWithMarginBottom/scaleFactor;
        		// Full pages needed for the scaled image, e.g. a 2500-row capture scaled by 6 is
        		// 15000, giving 15000/6050 = 2 full pages with a remainder of 2900, so one extra
        		// page.
        		int howManyPages = (scaleFactor * imageDataPrev.height)/heightWithMarginBottom;
        		boolean extraPageNeeded = ((scaleFactor * imageDataPrev.height)%heightWithMarginBottom) >0;
				if (printer.startJob("Dettaglio_anagrafica")) { 
				   
					// Each iteration prints the next slice; if startPage returns false that page
					// is skipped without shifting later slices.
					for(int i=0;i<howManyPages;i++) {
						if (printer.startPage()) {
							// Each page builds its own printer-side image from the capture's
							// ImageData, since an image made for the display cannot be drawn on
							// the printer GC, and disposes it before ending the page.
							GC gcPrint=new GC(printer);
							// Save the image to an ImageData:
							ImageData imageData = image.getImageData();
							
				            // Create a new Image from the printer device using the ImageData:
							Image printerImage = new Image (printer, imageData);
				             
							// Draw this page's slice of the image onto the printer:
							gcPrint.drawImage(printerImage, 0, i*heightWithMarginBottomNonScalata, imageData.width, heightWithMarginBottomNonScalata, printerDPI.x/3+trim.x, printerDPI.y/3+trim.y, scaleFactor * imageData.width, heightWithMarginBottom);
							
				            // Image and GC are released per page so printer resources do not pile
				            // up across many pages.
				            printerImage.dispose();
				            gcPrint.dispose();
				            printer.endPage();
						}
					}
					// Prints the leftover strip that did not fill a whole page, placed at the same
					// third-of-an-inch offset as full pages.
					if (extraPageNeeded) {
						if (printer.startPage()) {
							GC gcPrint=new GC(printer);
							// Save the image to an ImageData:
							ImageData imageData = image.getImageData();
							
				            // Create a new Image from the printer device using the ImageData:
							Image printerImage = new Image (printer, imageData);
				             
				            // Remaining part of the image that did not fit in the full pages
				            int sforo = (scaleFactor * imageData.height) - (howManyPages*heightWithMarginBottom);
				            // Converts the leftover back to image rows, e.g. 2900/6 = 483 rows
				            // starting at row 2016.
				            int sforoNonScalato = sforo/scaleFactor;
							gcPrint.drawImage(printerImage, 0, howManyPages*heightWithMarginBottomNonScalata, imageData.width, sforoNonScalato, printerDPI.x/3+trim.x, printerDPI.y/3+trim.y, scaleFactor * imageData.width, sforo);
							

				            printerImage.dispose();
				            gcPrint.dispose();
				            printer.endPage();
						}
					}
				}
								
				// Ends the job and releases the printer after all pages are sent.
				printer.endJob();
				printer.dispose();				

			// Closes the dialog once a print has been issued.
			this.okPressed();
		}
		// Disposed on both the printed and cancelled paths, since the capture is created before
		// the printer dialog opens.
		image.dispose();
	}
	
}
