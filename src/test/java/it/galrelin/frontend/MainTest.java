/*
 * Drives the SWT main window by firing events by hand. Each test writes AUI_DATA_PROVA.zip into
 * the working folder, sometimes from edited VOCI, builds Main and its contents, and sends
 * Selection, MouseDown, KeyUp and DefaultSelection events straight at menu items, cells, columns
 * and search fields. It then reads back the table texts and dialog fields. Modal dialogs are read
 * by a probe queued with asyncExec before the action, so it runs inside the dialog's own loop.
 * Native dialogs are worked from a side thread through xdotool. chiudi removes the archive and its
 * extracted folder after every test.
 */
package it.galrelin.frontend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import it.galrelin.classes.ArchivioDiProva;

/**
 * Runs in the program's working folder, where Main looks for the archive.
 */
public class MainTest {

	/**
	 * JUnit makes a new instance for each test, so if a test fails before assigning this, chiudi
	 * throws NullPointerException.
	 */
	private Main main;

	private void avvia(boolean conArchivio) throws Exception {
		// Without the archive Main starts with no data, and the view items stay disabled, as
		// apreArchivioScelto checks.
		if (conArchivio)
			ArchivioDiProva.scrivi(new File("AUI_DATA_PROVA.zip"), ArchivioDiProva.VOCI);
		main = new Main();
		// Only createContents runs here, not open, so no event loop blocks the test and events are
		// sent by hand.
		main.createContents();
	}

	@AfterEach
	public void chiudi() throws Exception {
		// Skips a shell the test has already disposed, as esciChiudeLaFinestra does.
		if (!main.shell.isDisposed())
			main.shell.dispose();
		// A missing file or folder is not an error for either call, so this also runs after tests
		// that wrote no archive.
		new File("AUI_DATA_PROVA.zip").delete();
		FileUtils.deleteDirectory(new File("AUI_DATA_PROVA_FILES"));
	}

	private MenuItem voce(int menu, int voce) {
		// As the tests use them, menu 0 is File (item 1 opens a zip, item 3 exits) and menu 1 is
		// Visualizza AUI (items 0, 1 and 2 show registry, activities and currencies).
		return main.shell.getMenuBar().getItem(menu).getMenu().getItem(voce);
	}

	private static <T> T figlio(Composite padre, Class<T> tipo) {
		// Looks only at direct children and returns the first match, or null, without descending
		// into nested composites.
		for (Control c : padre.getChildren())
			if (tipo.isInstance(c))
				return tipo.cast(c);
		return null;
	}

	/**
	 * Opens the window and the view of the "Visualizza AUI" item given, and returns its table.
	 */
	private Table vista(int voce) {
		main.shell.open();
		voce(1, voce).notifyListeners(SWT.Selection, new Event());
		// The view is built as the shell's first child, holding the table and its search field.
		return figlio((Composite) main.shell.getChildren()[0], Table.class);
	}

	private static void clicca(Table tabella, int riga, int colonna) {
		Rectangle cella = tabella.getItem(riga).getBounds(colonna);
		Event e = new Event();
		// Aims at the cell's centre, so a listener that maps the point back to a row and column
		// sees that cell: a cell at x=100 with width 80 gets x=140.
		e.x = cella.x + cella.width / 2;
		e.y = cella.y + cella.height / 2;
		tabella.notifyListeners(SWT.MouseDown, e);
	}

	/**
	 * Runs the action, then reads the dialog titled so that it opens (each label with the text
	 * beside it, and the buttons) and closes it.
	 */
	private static Map<String, String> dialogo(String titolo, Runnable azione) {
		Map<String, String> campi = new LinkedHashMap<>();
		Display display = Display.getDefault();
		// Queued before the action runs. The action opens a modal dialog whose own event loop runs
		// this probe, which reads every shell with that title into one map and closes it, letting
		// the action return. If no dialog opens, the probe does not run during the test and the
		// map stays empty.
		display.asyncExec(() -> {
			for (Shell s : display.getShells())
				if (titolo.equals(s.getText())) {
					leggi(s, campi);
					s.close();
				}
		});
		azione.run();
		return campi;
	}

	private static void leggi(Composite padre, Map<String, String> campi) {
		String etichetta = null;
		// Each Text is keyed by the last Label before it in child order, so a Text with no Label
		// before it goes under null and a repeated label overwrites. Buttons are stored with an
		// empty value only to record that they exist, and nested composites are walked depth-first
		// into the same map.
		for (Control c : padre.getChildren()) {
			if (c instanceof Label)
				etichetta = ((Label) c).getText();
			else if (c instanceof Text)
				campi.put(etichetta, ((Text) c).getText());
			else if (c instanceof Button)
				campi.put(((Button) c).getText(), "");
			else if (c instanceof Composite)
				leggi((Composite) c, campi);
		}
	}

	private static List<String> colonna(Table tabella, int indice) {
		List<String> testi = new ArrayList<>();
		// One string per row in the table's current order, so any sort or filter shows up
		// directly.
		for (TableItem item : tabella.getItems())
			testi.add(item.getText(indice));
		return testi;
	}

	private static void cerca(Text campo, String testo) {
		campo.setText(testo);
		// The search runs on a KeyUp event, which setText does not send.
		campo.notifyListeners(SWT.KeyUp, new Event());
	}

	@Test
	public void avvioCaricaArchivio() throws Exception {
		avvia(true);
		// The owner name and VAT number in the title come from the CLI row.
		assertEquals("AUI Viewer - Archivio al 13/11/2017 di Immobiliare Esempio S.r.l. - P.IVA: 01234567890",
				main.shell.getText());
		assertTrue(voce(0, 0).getEnabled());
		assertTrue(voce(1, 0).getEnabled());
		assertTrue(voce(1, 1).getEnabled());
	}

	@Test
	public void valuteFiltrateEOrdinate() throws Exception {
		avvia(true);
		voce(1, 2).notifyListeners(SWT.Selection, new Event());
		Composite vista = (Composite) main.shell.getChildren()[0];
		Table tabella = figlio(vista, Table.class);
		// Column 1 starts ascending. The first header click reverses it to USD, GBP, EUR, and the
		// second click restores it with SWT.UP as the indicator.
		assertEquals(List.of("EUR", "GBP", "USD"), colonna(tabella, 1));

		tabella.getColumn(1).notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of("USD", "GBP", "EUR"), colonna(tabella, 1));
		tabella.getColumn(1).notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of("EUR", "GBP", "USD"), colonna(tabella, 1));
		assertEquals(SWT.UP, tabella.getSortDirection());
		assertEquals(tabella.getColumn(1), tabella.getSortColumn());

		Text campo = figlio(vista, Text.class);
		// Matching ignores case and covers the description (dollaro), the swift code (gb) and the
		// numeric code (24 within 242). A lone [ empties the table instead of throwing.
		cerca(campo, "dollaro");
		assertEquals(List.of("USD"), colonna(tabella, 1));
		cerca(campo, "gb");
		assertEquals(List.of("GBP"), colonna(tabella, 1));
		cerca(campo, "24");
		assertEquals(List.of("EUR"), colonna(tabella, 1));
		cerca(campo, "[");
		assertEquals(List.of(), colonna(tabella, 1));
	}

	@Test
	public void esciChiudeLaFinestra() throws Exception {
		avvia(true);
		voce(0, 3).notifyListeners(SWT.Selection, new Event());
		assertTrue(main.shell.isDisposed());
	}

	@Test
	public void anagraficheERicerca() throws Exception {
		avvia(true);
		// Row 0 is EDILIZIA SPA, whose identification date 20171112 is the newest, shown as
		// 12/11/2017. Status code 0 is shown by its STA description.
		Table tabella = vista(0);
		assertEquals(List.of("12/11/2017", "EDILIZIA SPA", "09876543210", "Milano", "Corso Como 1", "MI",
				"Registrazione in essere"), List.of(tabella.getItem(0).getText(1), tabella.getItem(0).getText(2),
						tabella.getItem(0).getText(3), tabella.getItem(0).getText(4), tabella.getItem(0).getText(5),
						tabella.getItem(0).getText(6), tabella.getItem(0).getText(7)));
		assertEquals(5, tabella.getItemCount());

		Text campo = figlio(tabella.getParent(), Text.class);
		// verdi matches a name and bnclcu matches a tax code, ignoring case; rossi ( matches
		// nothing and raises no error.
		cerca(campo, "verdi");
		assertEquals(List.of("VERDI ANNA"), colonna(tabella, 2));
		cerca(campo, "bnclcu");
		assertEquals(List.of("BIANCO LUCA"), colonna(tabella, 2));
		cerca(campo, "rossi (");
		assertEquals(List.of(), colonna(tabella, 2));
	}

	@Test
	public void dettaglioAnagrafica() throws Exception {
		avvia(true);
		Table tabella = vista(0);
		// Row 1 is ROSSI MARIO, record 101. Customer code 42 is shown padded to six digits,
		// 000042. This record lists two documents and shows Fascicolo, while 102, with none, does
		// not.
		Map<String, String> persona = dialogo("Dettaglio Anagrafica", () -> clicca(tabella, 1, 0));
		assertEquals("ROSSI MARIO", persona.get("Cognome e nome:"));
		assertEquals("Identificazione diretta", persona.get("Tipo di Identificazione:"));
		assertEquals("Carta d'identità", persona.get("Tipo di documento:"));
		assertEquals("000042", persona.get("Codice Cliente:"));
		assertTrue(persona.containsKey("Fascicolo"));

		Event doppioClic = new Event();
		// A DefaultSelection carries its row in Event.item rather than in coordinates.
		doppioClic.item = tabella.getItem(0);
		Map<String, String> societa = dialogo("Dettaglio Anagrafica",
				() -> tabella.notifyListeners(SWT.DefaultSelection, doppioClic));
		// Row 0's record has G where persons have P, and its dialog shows business name and VAT
		// number instead of document fields.
		assertEquals("EDILIZIA SPA", societa.get("Ragione sociale:"));
		assertEquals("09876543210", societa.get("Partita IVA:"));
		assertFalse(societa.containsKey("Tipo di documento:"));
		assertFalse(societa.containsKey("Fascicolo"));
	}

	@Test
	public void anteprimaStampaAnagrafica() throws Exception {
		avvia(true);
		Table tabella = vista(0);
		// Column 9 opens the print preview rather than the detail dialog.
		Map<String, String> anteprima = dialogo("Anteprima stampa dettaglio anagrafica", () -> clicca(tabella, 1, 9));
		assertEquals("ROSSI MARIO", anteprima.get("Cognome e nome:"));
		assertTrue(anteprima.containsKey("Stampa"));
	}

	@Test
	public void attivitaERicerca() throws Exception {
		avvia(true);
		Table tabella = vista(1);
		assertEquals(List.of("8", "7"), colonna(tabella, 1));
		// Row 1 is registration 7: the dates are shown as dd/MM/yyyy, party codes 42 to 45 resolve
		// to names, and 1234567 in currency 242 shows with dot separators and the euro sign.
		assertEquals(List.of("05/11/2017", "01/11/2017", "ROSSI MARIO", "EDILIZIA SPA", "VERDI ANNA", "BIANCO LUCA",
				"1.234.567 €", "Registrazione in essere"),
				List.of(tabella.getItem(1).getText(2), tabella.getItem(1).getText(3), tabella.getItem(1).getText(4),
						tabella.getItem(1).getText(5), tabella.getItem(1).getText(6), tabella.getItem(1).getText(7),
						tabella.getItem(1).getText(8), tabella.getItem(1).getText(9)));

		// The search covers the party names, so edilizia keeps only registration 7.
		cerca(figlio(tabella.getParent(), Text.class), "edilizia");
		assertEquals(List.of("7"), colonna(tabella, 1));
		cerca(figlio(tabella.getParent(), Text.class), "edilizia (");
		assertEquals(List.of(), colonna(tabella, 1));
	}

	/**
	 * Empty dates and an empty currency leave their cells blank, and the rest of the row is drawn.
	 */
	@Test
	public void campiMancantiLascianoLeCelleVuote() throws Exception {
		String[] voci = ArchivioDiProva.VOCI.clone();
		voci[17] = voci[17].replace("|43|20171112|", "|43||");
		// In ATT row 8 this blanks the first date, then the second date and the currency code 1,
		// leaving the amount 250000.
		voci[19] = voci[19].replace("|20171108|", "||").replace("|20171113|0||1|", "||0|||");
		ArchivioDiProva.scrivi(new File("AUI_DATA_PROVA.zip"), voci);
		main = new Main();
		main.createContents();
		Table anagrafiche = vista(0);
		// 102 lost its 20171112 date, so 10/11/2017 now leads and 102 comes last with an empty
		// cell.
		assertEquals(List.of("10/11/2017", "10/11/2017", "01/11/2017", "01/10/2017", ""), colonna(anagrafiche, 1));
		assertEquals("EDILIZIA SPA", anagrafiche.getItem(4).getText(2));
		TableItem attivita = vista(1).getItem(0);
		// With no currency code the amount has no symbol, so 250000 shows as 250.000.
		assertEquals(List.of("", "", "VERDI ANNA", "250.000", "Registrazione in essere"), List.of(attivita.getText(2),
				attivita.getText(3), attivita.getText(4), attivita.getText(8), attivita.getText(9)));
	}

	@Test
	public void dettaglioAttivita() throws Exception {
		avvia(true);
		Table tabella = vista(1);
		// Row 1's codes resolve through the lookups: branch 3 to Sede di Roma, causale 5, currency
		// 242 to Euro, and risk M to Medio. Two labels span two lines, hence the \n in their keys.
		Map<String, String> attivita = dialogo("Dettaglio Attività", () -> clicca(tabella, 1, 0));
		assertEquals("Sede di Roma", attivita.get("Dipendenza:"));
		assertEquals("Compravendita immobile", attivita.get("Causale:"));
		assertEquals("Euro", attivita.get("Divisa:"));
		assertEquals("1.234.567 €", attivita.get("Importo in euro:"));
		assertEquals("Medio", attivita.get("Rischio riciclaggio:"));
		assertTrue(attivita.get("Venditore/Locatore:").contains("ROSSI MARIO"));
		assertTrue(attivita.get("Soggetto per conto del quale\nha agito il Venditore/Locatore:").contains("EDILIZIA SPA"));
		assertTrue(attivita.get("Acquirente/Locatario:").contains("VERDI ANNA"));
		assertTrue(attivita.get("Soggetto per conto del quale\nha agito l'Acquirente/Locatario:").contains("BIANCO LUCA"));
		assertTrue(attivita.containsKey("Fascicolo"));
	}

	@Test
	public void colonnaSoggettoApreLaSuaAnagrafica() throws Exception {
		avvia(true);
		Table tabella = vista(1);
		// Column 5 holds the second party, customer 43, and a click there opens that party's
		// registry detail rather than the activity's.
		Map<String, String> soggetto = dialogo("Dettaglio Anagrafica", () -> clicca(tabella, 1, 5));
		assertEquals("EDILIZIA SPA", soggetto.get("Ragione sociale:"));
	}

	@Test
	public void anteprimaStampaAttivita() throws Exception {
		avvia(true);
		Table tabella = vista(1);
		// Row 0 is registration 8; column 11 opens its print preview.
		Map<String, String> anteprima = dialogo("Anteprima di stampa dettaglio attività", () -> clicca(tabella, 0, 11));
		assertEquals("8", anteprima.get("Id registrazione:"));
		assertTrue(anteprima.containsKey("Stampa"));
	}

	/**
	 * Works the native file dialog and the confirmation box through the X server with xdotool,
	 * since Display.post reaches only windows that a window manager has focused.
	 */
	@Test
	public void apreArchivioScelto(@TempDir Path cartella) throws Exception {
		avvia(false);
		// With no archive in the working folder, the view items start disabled.
		assertFalse(voce(1, 0).getEnabled());
		File zip = ArchivioDiProva.scrivi(cartella.resolve("AUI_DATA_SCELTO.zip").toFile(), ArchivioDiProva.VOCI);
		// A separate thread is needed because opening the file dialog blocks the test thread
		// inside that dialog's event loop.
		Thread utente = new Thread(() -> {
			xdotool("search", "--sync", "--name", "Scegli zip", "windowfocus", "--sync", "key", "ctrl+l", "sleep", "1",
					"type", zip.getAbsolutePath());
			// The file dialog then gives way to the confirmation box, the only window shown.
			xdotool("sleep", "1", "key", "Return", "sleep", "2", "search", "--sync", "--onlyvisible", "--class", "SWT",
					"windowfocus", "--sync", "key", "Return");
		});
		// Daemon, and joined with a 30-second limit, so a stuck xdotool search cannot keep the JVM
		// alive or hang the test indefinitely.
		utente.setDaemon(true);
		utente.start();
		// Returns only after both the file dialog and the confirmation box have closed.
		voce(0, 1).notifyListeners(SWT.Selection, new Event());
		utente.join(30000);
		assertTrue(main.shell.getText().contains("Immobiliare Esempio S.r.l."));
		assertTrue(voce(1, 2).getEnabled());
	}

	/**
	 * A failed start-up import says "Caricamento fallito" and no success box follows it.
	 */
	@Test
	public void avvioConArchivioCheFallisce() throws Exception {
		String[] voci = ArchivioDiProva.VOCI.clone();
		// Renaming the CLI entry to an unknown prefix makes the start-up import fail.
		voci[14] = "XYZ_01.txt";
		ArchivioDiProva.scrivi(new File("AUI_DATA_PROVA.zip"), voci);
		main = new Main();
		List<String> altriMessaggi = new ArrayList<>();
		Display display = Display.getDefault();
		Thread utente = new Thread(() -> {
			// The first visible SWT window is the failure message, and Return dismisses it.
			xdotool("search", "--sync", "--onlyvisible", "--class", "SWT", "windowfocus", "--sync", "key", "Return");
			// Then only the main window, titled, is shown: a message box has no title.
			for (String finestra : xdotool("sleep", "2", "search", "--onlyvisible", "--class", "SWT"))
				if (xdotool("getwindowname", finestra).equals(List.of(""))) {
					altriMessaggi.add(finestra);
					xdotool("windowfocus", "--sync", finestra, "key", "Return");
				}
			// Widgets may be touched only on the UI thread, so the close is queued there; it ends
			// open's loop.
			display.asyncExec(() -> main.shell.close());
		});
		utente.setDaemon(true);
		utente.start();
		// open runs the event loop and blocks until the shell closes.
		main.open();
		assertEquals(List.of(), altriMessaggi);
	}

	private static List<String> xdotool(String... argomenti) {
		List<String> comando = new ArrayList<>(List.of("xdotool"));
		comando.addAll(List.of(argomenti));
		try {
			Process p = new ProcessBuilder(comando).redirectError(ProcessBuilder.Redirect.INHERIT).start();
			// All output is read before waitFor, so a full pipe cannot stall xdotool; errors go
			// straight to the test's stderr.
			List<String> righe = new String(p.getInputStream().readAllBytes()).lines().toList();
			p.waitFor();
			return righe;
		} catch (Exception e) {
			// Any failure, including a missing xdotool, fails the calling thread with a
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}
}
