/*
 * Shows one Attivita record as a read-only form of labels and non-editable text fields in a
 * scrollable two-column grid, and can also act as a print preview. Callers must set the Attivita
 * and the ImportManager before the dialog builds its area, because createDialogArea uses both. The
 * ImportManager turns the record's codes into a dependency name, a causale, a currency and four
 * party blocks. setPrintOption, called before open, chooses between two modes. The preview mode
 * has a fixed-size shell with Chiudi and Stampa buttons; the detail mode has OK and, for records
 * with attached documents, a Fascicolo button. Printing captures the rendered content into an
 * image and slices it across printer pages.
 */
package it.galrelin.dialogs;

import it.galrelin.classes.Anagrafica;
import it.galrelin.classes.Attivita;
import it.galrelin.classes.Causale;
import it.galrelin.classes.Dipendenza;
import it.galrelin.classes.ImportManager;
import it.galrelin.classes.Valuta;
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

/**
 * A JFace dialog. The content is built on each open from the current attivita and importManager
 * fields, and the choice of buttons depends on flags set while the area is built.
 */
public class AttivitaDialog extends Dialog {
	private Attivita attivita;
	private ImportManager importManager;
	private ScrolledComposite containerScroll;
	private Composite contentScroll;
	private Shell parentShell;
	private boolean hasPrint;
	/**
	 * Set at most once, inside createDialogArea. createButtonsForButtonBar reads it, and JFace
	 * builds the button bar after the dialog area, so the flag is already known when buttons are
	 * chosen.
	 */
	private boolean hasFascDigitale = false;
	/**
	 * -1 means no document folder. The Fascicolo handler returns without opening anything while it
	 * holds this value.
	 */
	private int fascDigIdReg = -1;
	
	public ImportManager getImportManager() {
		return importManager;
	}
	
	public void setImportManager(ImportManager importManager) {
		this.importManager = importManager;
	}

	public Attivita getAttivita() {
		return attivita;
	}

	public void setAttivita(Attivita attivita) {
		this.attivita = attivita;
	}
	
	/**
	 * Must be called before the shell is created. getShellStyle, configureShell and
	 * createButtonsForButtonBar all read the flag during opening.
	 */
	public void setPrintOption(boolean hasPrint){
		this.hasPrint = hasPrint;
	}
	
	
	
	public AttivitaDialog(Shell parentShell) {
		super(parentShell);
		this.parentShell = parentShell;
		hasPrint = false;
	}
	
	/**
	 * Adds one grid row made of two cells: a bold label in the first column and a wrapped,
	 * read-only, scrollable text in the second. The width hint is fixed at 350 and the height hint
	 * at 45 pixels. valore must not be null, because SWT's Text.setText rejects null.
	 */
	private void createTextAreaRow(Composite container,String label,String valore){
		Label lbl = new Label(container, SWT.NONE);
		lbl.setText(label);
		lbl.setFont(SWTResourceManager.getFont("Dialog", 8, SWT.BOLD));
		Text elemento = new Text(container, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL| SWT.MULTI);
	    GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
	    gd.widthHint = 350;
	    gd.heightHint = 45;
	    elemento.setLayoutData(gd);
	    elemento.setText(valore);
	    elemento.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
	    elemento.setEditable(false);
	    elemento.setSize(elemento.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}
	
	/**
	 * Same row as the overload above, with a height hint chosen by the caller. This class passes
	 * 120 for the party blocks and 80 for the notes.
	 */
	private void createTextAreaRow(Composite container,String label,String valore,int altezza){
		Label lbl = new Label(container, SWT.NONE);
		lbl.setText(label);
		lbl.setFont(SWTResourceManager.getFont("Dialog", 8, SWT.BOLD));
		Text elemento = new Text(container, SWT.WRAP | SWT.V_SCROLL| SWT.MULTI| SWT.BORDER);
	    GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
	    gd.widthHint = 350;
	    gd.heightHint = altezza;
	    elemento.setLayoutData(gd);
	    elemento.setText(valore);
	    elemento.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
	    elemento.setEditable(false);
	    elemento.setSize(elemento.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * Single-line read-only row. The text fills the second column horizontally and keeps its
	 * natural height.
	 */
	private void createTextRow(Composite container,String label,String valore){
		Label lbl = new Label(container, SWT.NONE);
		lbl.setText(label);
		lbl.setFont(SWTResourceManager.getFont("Dialog", 8, SWT.BOLD));
		Text elemento = new Text(container, SWT.BORDER);
	    elemento.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
	    elemento.setText(valore);
	    elemento.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
	    elemento.setEditable(false);
	}
	
	/**
	 * Spans both columns, so it takes a whole grid row without shifting the label/value pairing of
	 * later rows.
	 */
	private void createSeparator(Composite container) {
		Label separator = new Label(container, SWT.HORIZONTAL
				| SWT.SEPARATOR);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true,
				false, 2, 1);
		separator.setLayoutData(gd);
	}

	@Override
	protected int getShellStyle() {
		// Clears the RESIZE bit from the style used to create the shell. Without it, isResizable
		// would leave the print preview resizable.
		if (hasPrint){
			return super.getShellStyle() & ~SWT.RESIZE;
		} else{
			return super.getShellStyle();
		}
	}
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		if (hasPrint){
			shell.setText("Anteprima di stampa dettaglio attività");
		} else{
			shell.setText("Dettaglio Attività");
		}
	    
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		// The scrolled container expands to the client area in both directions. Together with
		// setMinSize at the end, scrollbars appear only when the window is smaller than the filled
		// form.
		containerScroll = new ScrolledComposite(parent,
				SWT.V_SCROLL | SWT.H_SCROLL);
		containerScroll.setExpandHorizontal(true);
		containerScroll.setExpandVertical(true);

		contentScroll = new Composite(containerScroll,
				SWT.NONE);
		containerScroll.setContent(contentScroll);

		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		containerScroll.setLayoutData(data);

		GridLayout layout = new GridLayout(2, false);
		layout.marginRight = 10;
		layout.marginLeft = 10;
		layout.marginTop = 10;
		layout.marginBottom = 10;

		contentScroll.setLayout(layout);

		// Every date uses dd/MM/yyyy, and a null date becomes an empty field rather than an error.
		SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy");
		String dataPreDef = (attivita.getDataIncaricoPrestazione()!=null)?dt.format(attivita.getDataIncaricoPrestazione()):"";
		String dataRegistrazione = (attivita.getDataRegistrazione()!=null)?dt.format(attivita.getDataRegistrazione()):"";
		String dataRettifica = (attivita.getDataRettifica()!=null)?dt.format(attivita.getDataRettifica()):"";
		String dipendenza;
		// Codes that the ImportManager cannot resolve show as empty text. The same rule applies to
		// the causale and the currency below.
		Dipendenza dipend = importManager.findDipendenzaByCode(attivita.getCodiceDipendenza());
		if (dipend == null){
			dipendenza = "";
		} else{
			dipendenza = dipend.getNomeSede();
		}
		String causale;
		Causale caus = importManager.findCausaleByCode(attivita.getCausale());
		if (caus == null){
			causale = "";
		} else{
			causale = caus.getDescrizione();
		}
		String divisa;
		// Stays empty when the currency code is not found, so the amounts then show without a
		// symbol.
		String currencySymbol="";
		Valuta div = importManager.findValutaByCode(attivita.getDivisa());
		if (div == null){
			divisa = "";
		} else{
			divisa = div.getDescrizione();
			currencySymbol = div.getSymbol();
		}
		int importo = attivita.getImporto();
		// The Italian locale groups thousands with dots, and the symbol is appended with no space.
		// For example, 1500 becomes "1.500" followed directly by the symbol.
		NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ITALY);
		String importoAsString =  numberFormat.format(importo);
		importoAsString += currencySymbol;
		// Both -1 and 0 are treated as no amount and shown blank. The cash amount below follows
		// the same rule.
		if (importo == -1 || importo == 0){
			importoAsString = "";
		}
		int importoContanti =  attivita.getImportoContanti();
		String importoContantiAsString =  numberFormat.format(importoContanti);
		importoContantiAsString += currencySymbol;
		if (importoContanti == -1 || importoContanti == 0){
			importoContantiAsString = "";
		}
		
		String venditore;
		// Only the first Anagrafica returned is shown. The client code is zero-padded to six
		// digits, so 42 becomes "[000042]". Type "P" gets a C.F. label plus a birth line and a
		// P.E.P. line; any other type gets P.Iva and only the beneficial-owner line.
		// getTipoSoggetto must not be null, since equals is called on it.
		ArrayList<Anagrafica> vendor = importManager.findAnagraficaByIdRecord(attivita.getIdRCliente());
		if(vendor!=null && vendor.size()>0){
			String datanascita = (vendor.get(0).getDataNascita()!=null)?dt.format(vendor.get(0).getDataNascita()):"";
			// A sex value of 1 gives the ending "o", as in "Nato"; any other value gives "Nata".
			String sesso = (vendor.get(0).getSesso()==1)?"o":"a";
			venditore = "[" + String.format("%06d", vendor.get(0).getCodiceCliente()) + "]\n" + vendor.get(0).getCognomeNomeRagioneSociale() + "\n" +
			((vendor.get(0).getTipoSoggetto().equals("P"))?"C.F.:":"P.Iva:")+vendor.get(0).getCodiceFiscale()+"\n" + vendor.get(0).getIndirizzo() + " - " +vendor.get(0).getComuneResidenza();
			if (vendor.get(0).getTipoSoggetto().equals("P")){
				venditore += "\nNat"+ sesso +" a " + vendor.get(0).getComuneNascita() + " il " + datanascita + "\n" +
				getTitolareEffettivo(vendor.get(0).isTitolareEffettivo()) +"\n"+ getPep(vendor.get(0).isPeP());
			} else{
				venditore += "\n" +  getTitolareEffettivo(vendor.get(0).isTitolareEffettivo());
			}
				
		} else {
			venditore = "";
		}
		
		String perContoDiCliente;
		// Same block layout as the seller above, for the party on whose behalf the seller acted.
		// All four party blocks are built by copies of this code, so a format change has to be
		// made in each one.
		ArrayList<Anagrafica> perConto = importManager.findAnagraficaByIdRecord(attivita.getIdRPerContoDiCliente());
		if(perConto!=null && perConto.size()>0){
			String datanascita = (perConto.get(0).getDataNascita()!=null)?dt.format(perConto.get(0).getDataNascita()):"";
			String sesso = (perConto.get(0).getSesso()==1)?"o":"a";
			perContoDiCliente = "[" + String.format("%06d", perConto.get(0).getCodiceCliente()) + "]\n" + perConto.get(0).getCognomeNomeRagioneSociale() + "\n" +
			((perConto.get(0).getTipoSoggetto().equals("P"))?"C.F.:":"P.Iva:")+perConto.get(0).getCodiceFiscale()+"\n" + perConto.get(0).getIndirizzo() + " - " +perConto.get(0).getComuneResidenza();
			if (perConto.get(0).getTipoSoggetto().equals("P")){
				perContoDiCliente += "\nNat"+ sesso +" a " + perConto.get(0).getComuneNascita() + " il " + datanascita + "\n" +
						getTitolareEffettivo(perConto.get(0).isTitolareEffettivo()) +"\n"+ getPep(perConto.get(0).isPeP());
			} else{
				perContoDiCliente += "\n" +  getTitolareEffettivo(perConto.get(0).isTitolareEffettivo());
			}
		
		} else {
			perContoDiCliente = "";
		}
		
		
		String acquirente;
		// Buyer block, built exactly as the seller block.
		ArrayList<Anagrafica> buyer = importManager.findAnagraficaByIdRecord(attivita.getIdRCodiceSoggetto());
		if(buyer!=null && buyer.size()>0){
			String datanascita = (buyer.get(0).getDataNascita()!=null)?dt.format(buyer.get(0).getDataNascita()):"";
			String sesso = (buyer.get(0).getSesso()==1)?"o":"a";
			acquirente = "[" + String.format("%06d", buyer.get(0).getCodiceCliente()) + "]\n" + buyer.get(0).getCognomeNomeRagioneSociale() + "\n" +
			((buyer.get(0).getTipoSoggetto().equals("P"))?"C.F.:":"P.Iva:")+buyer.get(0).getCodiceFiscale()+"\n" + buyer.get(0).getIndirizzo() + " - " +buyer.get(0).getComuneResidenza();
			if (buyer.get(0).getTipoSoggetto().equals("P")){
			acquirente += "\nNat"+ sesso +" a " + buyer.get(0).getComuneNascita() + " il " + datanascita + 
				  			"\n" + getTitolareEffettivo(buyer.get(0).isTitolareEffettivo())+ "\n" + getPep(buyer.get(0).isPeP());
			} else {
				acquirente += "\n" +  getTitolareEffettivo(buyer.get(0).isTitolareEffettivo());
			}
		} else {
			acquirente = "";
		}
		
		String perContoDiSoggetto;
		// Block for the party on whose behalf the buyer acted, built exactly as the seller block.
		ArrayList<Anagrafica> perContoS = importManager.findAnagraficaByIdRecord(attivita.getIdRPerContoDiSoggetto());
		if(perContoS!=null && perContoS.size()>0){
			String datanascita = (perContoS.get(0).getDataNascita()!=null)?dt.format(perContoS.get(0).getDataNascita()):"";
			String sesso = (perContoS.get(0).getSesso()==1)?"o":"a";
			perContoDiSoggetto = "[" + String.format("%06d", perContoS.get(0).getCodiceCliente()) + "]\n" + perContoS.get(0).getCognomeNomeRagioneSociale() + "\n" +
			((perContoS.get(0).getTipoSoggetto().equals("P"))?"C.F.:":"P.Iva:")+perContoS.get(0).getCodiceFiscale()+"\n" + perContoS.get(0).getIndirizzo() + " - " +perContoS.get(0).getComuneResidenza();
			if (perContoS.get(0).getTipoSoggetto().equals("P")){
				perContoDiSoggetto += "\nNat"+ sesso +" a " + perContoS.get(0).getComuneNascita() + " il " + datanascita +
						"\n" + getTitolareEffettivo(perContoS.get(0).isTitolareEffettivo())+ "\n" + getPep(perContoS.get(0).isPeP());
			} else {
				perContoDiSoggetto += "\n"+  getTitolareEffettivo(perContoS.get(0).isTitolareEffettivo());
			}
		
		} else {
			perContoDiSoggetto = "";
		}
		
		// Maps the codes B, M and A to text and shows any other code unchanged. getRischio must
		// not return null.
		String rischio = attivita.getRischio();
		if (rischio.equals("B"))
			rischio = "Basso ( inesistente )";
		else if (rischio.equals("M")) 
			rischio = "Medio";
		else if (rischio.equals("A")) 
			rischio = "Alto";
		
		
		// The integer is compared as a string. 0, 2 and -1 are mapped, and any other value, such
		// as 1, shows as its digit.
		String tipoRegistrazione = String.valueOf(attivita.getTipoRegistrazione());
		if(tipoRegistrazione.equals("0")){
			tipoRegistrazione = "Normale";
		} else if(tipoRegistrazione.equals("2")){
			tipoRegistrazione = "Multipla";
		}
		else if(tipoRegistrazione.equals("-1")){
			tipoRegistrazione = "";
		}
		// States 0 to 3 have descriptions and -1 is blank; any other state shows as its number.
		String statoRegistrazione = String.valueOf(attivita.getStatoRegistrazione());
		if(statoRegistrazione.equals("0")){
			statoRegistrazione = "Registrazione in essere mai modificata";
		} else if(statoRegistrazione.equals("1")){
			statoRegistrazione = "Registrazione in essere sostitutiva";
		} else if(statoRegistrazione.equals("2")){
			statoRegistrazione = "Registrazione cancellata per rettifica";
		} else if(statoRegistrazione.equals("3")){
			statoRegistrazione = "Registrazione sostituita per rettifica";
		} else if(statoRegistrazione.equals("-1")){
			statoRegistrazione = "";
		}
		// Each helper adds exactly two cells, so the order of these calls is the top-to-bottom
		// order on screen. Inserting a row means adding one call at the right position.
		createTextRow(contentScroll, "Id registrazione:",
				String.valueOf(attivita.getIdRegistrazione()));
		createTextRow(contentScroll, "Tipo registrazione :",
					tipoRegistrazione);
		createTextRow(contentScroll, "Data preliminare o definitivo:", dataPreDef);
		createTextRow(contentScroll, "Dipendenza:",
					  dipendenza);
		createTextAreaRow(contentScroll, "Causale:",causale);			 
		createTextAreaRow(contentScroll, "Venditore/Locatore:",venditore,120);	
		createTextAreaRow(contentScroll, "Soggetto per conto del quale\nha agito il Venditore/Locatore:",perContoDiCliente,120);
		createTextAreaRow(contentScroll, "Acquirente/Locatario:",acquirente,120);
		createTextAreaRow(contentScroll, "Soggetto per conto del quale\nha agito l'Acquirente/Locatario:",perContoDiSoggetto,120);		
		createTextRow(contentScroll, "Divisa:",
				  divisa);
		createTextRow(contentScroll, "Importo in euro:",
		  importoAsString);
		createTextRow(contentScroll, "Importo in contanti:",
	      importoContantiAsString);
		createTextRow(contentScroll, "Tipologia mezzi di pagamento:",
		attivita.getTipologiaMezziPagamento());
		
		createTextRow(contentScroll, "Data registrazione in\nArchivio UNICO:",
				dataRegistrazione);
		createTextRow(contentScroll, "Data rettifica:",
				dataRettifica);
		createTextRow(contentScroll, "Area geografica operazione:",
				attivita.getAreaGeografica());
		createTextRow(contentScroll, "Rischio riciclaggio:",
				rischio);
		createTextAreaRow(contentScroll, "Note attività:",attivita.getNote(),80);
		createTextRow(contentScroll, "Stato registrazione:",
				statoRegistrazione);
		
		// Remembers the first registration id with attached documents (getTotAttDocs above zero).
		// The Fascicolo button is offered only after that.
		if (!hasFascDigitale){
			if (attivita.getTotAttDocs()>0){
				hasFascDigitale = true;
				fascDigIdReg = attivita.getIdRegistrazione();
			}
		}
		
		// Must run after every row is added, so the minimum size covers the whole form.
		containerScroll.setMinSize(contentScroll.computeSize(
				SWT.DEFAULT, SWT.DEFAULT));
		return containerScroll;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {

		if (hasPrint ){
			// Preview mode: Chiudi cancels, and Stampa runs execPrint through its own selection
			// listener.
			createButton(parent, IDialogConstants.CANCEL_ID,
					"Chiudi", true);
			Button button1 = createButton(parent, IDialogConstants.PROCEED_ID,
					"Stampa", true);
			button1.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent event) {
					execPrint();
				}

				public void widgetDefaultSelected(SelectionEvent event) {
				}
			});
		} else {
			
			if (hasFascDigitale){
				Button showFascDigi = createButton(parent, IDialogConstants.OPEN_ID, "Fascicolo", true);
				showFascDigi.setImage(SWTResourceManager.getImage(Main.class, "/it/galrelin/images/folder-withdata.png"));
				// Builds the folder path next to the imported zip. For example, /data/export.zip
				// gives /data/export_FILES/REPO_DOCS/ATT/<id>. A name not ending in .zip is used
				// unchanged as the folder name. The folder is opened with the system's associated
				// program only if it exists; otherwise the click does nothing.
				showFascDigi.addListener(SWT.MouseUp, new Listener() {
		            public void handleEvent(Event event) {
		            	File zipToDecode = importManager.getZipToDecode();
		            	String dataFileName = zipToDecode.getName();
		        		if(dataFileName.endsWith(".zip")) 
		        			dataFileName = dataFileName.substring(0, dataFileName.length()-4)+"_FILES";
		        		File fileRootContainer = zipToDecode.getParentFile().getAbsoluteFile();
		            	File rootDirRepoDocs = new File(fileRootContainer,dataFileName);
		            	if (fascDigIdReg == -1) return;
		        		
		            	String strIdReg = ""+fascDigIdReg;
		            	File fascDigAtt = new File(rootDirRepoDocs,"REPO_DOCS/ATT/"+strIdReg);
		            	if(fascDigAtt.exists()){
		            		Program.launch(fascDigAtt.getAbsolutePath());
		            	}
		            }
		        });
			}
			createButton(parent, IDialogConstants.OK_ID, "OK", true);
		}
	}

	
	
	/**
	 * JFace adds resizing for this answer, but in print mode getShellStyle strips it again.
	 */
	@Override
	protected boolean isResizable() {
		return true;
	}
	@Override
	protected Point getInitialSize() {
		return new Point(650,800);
	}

	/**
	 * Only delegates, so the dialog closes with the OK return code. execPrint also closes the
	 * dialog through this method.
	 */
	@Override
	protected void okPressed() {
		super.okPressed();
	}
	/**
	 * Returns a Si or No label for the beneficial-owner flag, and an empty string for null. The
	 * callers still add a newline before it, so a null flag leaves a blank line in the block.
	 */
	private String getTitolareEffettivo(Boolean isTit){
		String isTitolare;
		if (isTit != null){
			if (isTit){
				isTitolare = "Titolare effettivo: Si";
			}else{
				isTitolare = "Titolare effettivo: No";
			}
		} else{
			 isTitolare = "";
		}
		return isTitolare;
	}
	
	/**
	 * Returns a Si or No label for the P.E.P. flag, and an empty string when the flag is null.
	 */
	private String getPep(Boolean isP){
		String isPep;
		if (isP != null){
			if(isP){
				isPep = "P.E.P.: Si";
			} else{
				isPep = "P.E.P.: No";
			}
		} else
			isPep = "";
		return isPep;
	}

	private void execPrint(){
		//cattura il contenuto del dialog in un'immagine
		Image image = new Image (Display.getDefault(), contentScroll.getBounds().width, contentScroll.getBounds().height);
		GC gc = new GC (image);
		contentScroll.print (gc);
		gc.dispose();
		//stampa con scalatura se serve
		PrintDialog dialog = new PrintDialog(parentShell, SWT.NULL);
		// Returns null when the user cancels. Then only the captured image is disposed and the
		// dialog stays open.
		PrinterData printerData = dialog.open();
		if (printerData != null) {
			Printer printer = new Printer(printerData);
			Point screenDPI = Display.getDefault().getDPI();
			Point printerDPI = printer.getDPI();
			int scaleFactor = Math.max(1, printerDPI.y/screenDPI.y);
			// The print maths run in printer pixels and scale the screen capture by a whole
			// number, e.g. a 600 dpi printer over a 96 dpi screen gives 600/96 = 6. A printer
			// coarser than the screen takes the capture pixel for pixel.
			Rectangle trim = printer.computeTrim(0, 0, 0, 0);
			Rectangle clientArea = printer.getClientArea();
			ImageData imageDataPrev = image.getImageData();
			//reserve margini 
			int heightWithMarginBottom = clientArea.height - printerDPI.y + trim.y + trim.height;
			int heightWithMarginBottomNonScalata = heightWithMarginBottom/scaleFactor;
			// Number of full pages. A 1500-row capture scaled by 6 gives 9000, and 9000/6050
			// yields 1 full page. The remainder of 2950 sets extraPageNeeded.
			int howManyPages = (scaleFactor*imageDataPrev.height)/heightWithMarginBottom;//al passo di questa altezza 
			boolean extraPageNeeded = (scaleFactor*imageDataPrev.height)%heightWithMarginBottom > 0;
			if (printer.startJob("Dettaglio_attivita")) { 
				for(int i = 0;i < howManyPages; i++){
					if (printer.startPage()){
						GC gcPrint = new GC(printer);
						// Each page makes its own printer-bound Image from the capture and
						// disposes it once the page is drawn.
						ImageData imageData = image.getImageData();// dati dell'immagine deve prendere una sola pagina
						Image printerImage = new Image(printer,imageData);
						// Copies the slice that starts at row i times the unscaled page height and
						// stretches it by scaleFactor. The slice is placed one third of an inch in
						// from the printable origin on both axes.
						gcPrint.drawImage(printerImage, 0,i*heightWithMarginBottomNonScalata,imageData.width,heightWithMarginBottomNonScalata, printerDPI.x/3 + trim.x,printerDPI.y/3 + trim.y,scaleFactor*imageData.width,heightWithMarginBottom);
						printerImage.dispose();
						gcPrint.dispose();
						printer.endPage();
					}
				}
				if (extraPageNeeded){//caso scalatura aggiunge pezzo di immagine sforato
					if(printer.startPage()){
						GC gcPrint = new GC(printer);
						ImageData imageData = image.getImageData();// dati dell'immagine deve prendere una sola pagina
						Image printerImage = new Image(printer,imageData);
						
						// Height of the leftover slice in printer pixels. In the 9000/6050 example
						// it is 2950, which is 491 rows of the capture.
						int sforo = (scaleFactor*imageData.height) - (howManyPages*heightWithMarginBottom);
						int sforoNonScalato = sforo / scaleFactor;
						gcPrint.drawImage(printerImage, 0,howManyPages*heightWithMarginBottomNonScalata,imageData.width,sforoNonScalato, printerDPI.x/3 + trim.x,printerDPI.y/3 + trim.y,scaleFactor*imageData.width, sforo);
						printerImage.dispose();
						gcPrint.dispose();
						printer.endPage();
					}
				}
			} 
			printer.endJob();
			printer.dispose();
			// After a print job the preview closes as if OK were pressed.
			this.okPressed();
		}
		// Runs whether or not a printer was chosen, so the screen capture is always released.
		image.dispose();
	}
}
