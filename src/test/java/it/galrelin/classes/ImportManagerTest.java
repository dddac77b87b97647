package it.galrelin.classes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ImportManagerTest {

	@TempDir
	Path cartella;

	@Test
	public void importaArchivio() throws Exception {
		File zip = ArchivioDiProva.scrivi(cartella.resolve("AUI_DATA_01.zip").toFile(), ArchivioDiProva.VOCI);
		ImportManager im = new ImportManager(zip);
		im.importa();

		assertEquals("Immobiliare Esempio S.r.l.", im.getCliente().getRagioneSociale());
		assertEquals("01234567890", im.getCliente().getPartitaIva());
		assertEquals("EDILIZIA SPA", im.getElencoAnagrafiche().get(0).getCognomeNomeRagioneSociale());
		assertEquals(4, im.getElencoAnagrafiche().size());
		assertEquals(8, im.getLastAttivita().getIdRegistrazione());
		assertEquals(7, im.getFirstAttivita().getIdRegistrazione());
		assertEquals("Sede di Roma", im.findDipendenzaByCode(3).getNomeSede());
		assertEquals("Compravendita immobile", im.findCausaleByCode(5).getDescrizione());
		assertEquals("EUR", im.findValutaByCode(242).getSwift());
		assertEquals("Identificazione a distanza", im.findTipoIdentificazioneByCode("B").getDescrizione());
		assertEquals("Passaporto", im.findTipoDocumentoByCode(2).getDescrizione());
		assertEquals("Agente immobiliare", im.findTipoOperatoreByCode(1).getDescrizione());
		assertEquals("Cancellata", im.findStatoByCode(2).getDescrizione());
		assertEquals("%PDF-1.4 prova", Files.readString(cartella.resolve("AUI_DATA_01_FILES/REPO_DOCS/ANA/000042/documento.pdf")));
	}
}
