package it.galrelin.frontend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.eclipse.swt.widgets.MenuItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import it.galrelin.classes.ArchivioDiProva;

/**
 * Runs in the program's working folder, where Main looks for the archive.
 */
public class MainTest {

	private Main main;

	@BeforeEach
	public void avvia() throws Exception {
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

	@Test
	public void avvioCaricaArchivio() {
		assertEquals("AUI Viewer - Archivio al 13/11/2017 di Immobiliare Esempio S.r.l. - P.IVA: 01234567890",
				main.shell.getText());
		assertTrue(voce(0, 0).getEnabled());
		assertTrue(voce(1, 0).getEnabled());
		assertTrue(voce(1, 1).getEnabled());
	}
}
