package it.galrelin.frontend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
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

	private Main main;

	private void avvia(boolean conArchivio) throws Exception {
		if (conArchivio)
			ArchivioDiProva.scrivi(new File("AUI_DATA_PROVA.zip"), ArchivioDiProva.VOCI);
		main = new Main();
		main.createContents();
	}

	@AfterEach
	public void chiudi() throws Exception {
		main.shell.dispose();
		new File("AUI_DATA_PROVA.zip").delete();
		FileUtils.deleteDirectory(new File("AUI_DATA_PROVA_FILES"));
	}

	private MenuItem voce(int menu, int voce) {
		return main.shell.getMenuBar().getItem(menu).getMenu().getItem(voce);
	}

	private static <T> T figlio(Composite padre, Class<T> tipo) {
		for (Control c : padre.getChildren())
			if (tipo.isInstance(c))
				return tipo.cast(c);
		return null;
	}

	private static List<String> colonna(Table tabella, int indice) {
		List<String> testi = new ArrayList<>();
		for (TableItem item : tabella.getItems())
			testi.add(item.getText(indice));
		return testi;
	}

	private static void cerca(Text campo, String testo) {
		campo.setText(testo);
		campo.notifyListeners(SWT.KeyUp, new Event());
	}

	@Test
	public void avvioCaricaArchivio() throws Exception {
		avvia(true);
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
		assertEquals(List.of("EUR", "GBP", "USD"), colonna(tabella, 1));

		tabella.getColumn(1).notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of("USD", "GBP", "EUR"), colonna(tabella, 1));
		tabella.getColumn(1).notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of("EUR", "GBP", "USD"), colonna(tabella, 1));
		assertEquals(SWT.UP, tabella.getSortDirection());
		assertEquals(tabella.getColumn(1), tabella.getSortColumn());

		Text campo = figlio(vista, Text.class);
		cerca(campo, "dollaro");
		assertEquals(List.of("USD"), colonna(tabella, 1));
		cerca(campo, "gb");
		assertEquals(List.of("GBP"), colonna(tabella, 1));
		cerca(campo, "24");
		assertEquals(List.of("EUR"), colonna(tabella, 1));
	}

	/**
	 * Works the native file dialog and the confirmation box through the X server with xdotool,
	 * since Display.post reaches only windows that a window manager has focused.
	 */
	@Test
	public void apreArchivioScelto(@TempDir Path cartella) throws Exception {
		avvia(false);
		assertFalse(voce(1, 0).getEnabled());
		File zip = ArchivioDiProva.scrivi(cartella.resolve("AUI_DATA_SCELTO.zip").toFile(), ArchivioDiProva.VOCI);
		Thread utente = new Thread(() -> {
			xdotool("search", "--sync", "--name", "Scegli zip", "windowfocus", "--sync", "key", "ctrl+l", "sleep", "1",
					"type", zip.getAbsolutePath());
			// The file dialog then gives way to the confirmation box, the only window shown.
			xdotool("sleep", "1", "key", "Return", "sleep", "2", "search", "--sync", "--onlyvisible", "--class", "SWT",
					"windowfocus", "--sync", "key", "Return");
		});
		utente.setDaemon(true);
		utente.start();
		voce(0, 1).notifyListeners(SWT.Selection, new Event());
		utente.join(30000);
		assertTrue(main.shell.getText().contains("Immobiliare Esempio S.r.l."));
		assertTrue(voce(1, 2).getEnabled());
	}

	private static void xdotool(String... argomenti) {
		List<String> comando = new ArrayList<>(List.of("xdotool"));
		comando.addAll(List.of(argomenti));
		try {
			new ProcessBuilder(comando).inheritIO().start().waitFor();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
