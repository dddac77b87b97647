/*
 * Checks ImportManager end to end. Each test writes an archive with ArchivioDiProva into a fresh
 * JUnit temp folder, sometimes after editing one VOCI text by index, and imports it through
 * importa. It then asserts on the lookups, the parsed fields, the sort order and the files
 * extracted beside the zip. FileToDecode, Valuta and testEncDec are checked directly, without a
 * full import.
 */
package it.galrelin.classes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import it.galrelin.enums.FileDaImportare;

public class ImportManagerTest {

	/**
	 * A new empty folder for each test, so archives and extracted documents never carry over from
	 * one test to the next.
	 */
	@TempDir
	Path cartella;

	private ImportManager importa(String... voci) throws Exception {
		// The zip is always named AUI_DATA_01.zip, so extracted documents are looked for under
		// AUI_DATA_01_FILES; importa runs as a separate step after construction.
		ImportManager im = new ImportManager(ArchivioDiProva.scrivi(cartella.resolve("AUI_DATA_01.zip").toFile(), voci));
		im.importa();
		return im;
	}

	private static List<Integer> idRecord(List<Anagrafica> anagrafiche) {
		List<Integer> id = new ArrayList<>();
		for (Anagrafica a : anagrafiche)
			id.add(a.getIdRecord());
		return id;
	}

	@Test
	public void importaArchivio() throws Exception {
		ImportManager im = importa(ArchivioDiProva.VOCI);

		assertEquals("Immobiliare Esempio S.r.l.", im.getCliente().getRagioneSociale());
		assertEquals("01234567890", im.getCliente().getPartitaIva());
		assertEquals(5, im.getElencoAnagrafiche().size());
		// The ATT rows carry registrations 7 (dated 20171101) and 8 (dated 20171108), so first and
		// last must differ here.
		assertEquals(8, im.getLastAttivita().getIdRegistrazione());
		assertEquals(7, im.getFirstAttivita().getIdRegistrazione());
		assertEquals("Sede di Roma", im.findDipendenzaByCode(3).getNomeSede());
		// Each lookup resolves a code from VOCI: DIV row 242|EUR|Euro makes 242 give swift EUR,
		// and IDE row 2|B|... makes the text code B give its description.
		assertEquals("Compravendita immobile", im.findCausaleByCode(5).getDescrizione());
		assertEquals("EUR", im.findValutaByCode(242).getSwift());
		assertEquals("Identificazione a distanza", im.findTipoIdentificazioneByCode("B").getDescrizione());
		assertEquals("Passaporto", im.findTipoDocumentoByCode(2).getDescrizione());
		assertEquals("Agente immobiliare", im.findTipoOperatoreByCode(1).getDescrizione());
		assertEquals("Cancellata", im.findStatoByCode(2).getDescrizione());
		// REPO_DOCS entries are written unencrypted, so the extracted file must hold the original
		// text exactly.
		assertEquals("%PDF-1.4 prova", Files.readString(cartella.resolve("AUI_DATA_01_FILES/REPO_DOCS/ANA/000042/documento.pdf")));
	}

	/**
	 * What the owner message of File > Dati anagrafici titolare AUI is built from.
	 */
	@Test
	public void datiTitolare() throws Exception {
		Cliente cli = importa(ArchivioDiProva.VOCI).getCliente();
		// The CLI row lists surname before name (Bianchi|Mario), so this order also shows that the
		// two fields are not swapped.
		assertEquals("Mario Bianchi Via Verdi 2 00100 Roma BNCMRA60A01H501X", cli.getNome() + " " + cli.getCognome()
				+ " " + cli.getIndirizzo() + " " + cli.getCap() + " " + cli.getLocalita() + " " + cli.getCodiceFiscale());
	}

	@Test
	public void testEncDecStampaIlTestoDecifrato() throws Exception {
		// System.out is swapped for a buffer and restored in finally, so a throwing testEncDec
		// cannot leave later tests printing into it.
		PrintStream out = System.out;
		ByteArrayOutputStream stampa = new ByteArrayOutputStream();
		System.setOut(new PrintStream(stampa, true, "UTF-8"));
		try {
			importa(ArchivioDiProva.VOCI).testEncDec();
		} finally {
			System.setOut(out);
		}
		assertTrue(stampa.toString("UTF-8").contains("testData[dec]=abcdefghi"));
	}

	@Test
	public void tipoDalPrefissoDelNome() throws Exception {
		// The type comes from a case-sensitive name prefix: ana_01.txt and the unknown XYZ prefix
		// both give INDEFINITO. The other two constructor arguments may be null for this.
		assertEquals(FileDaImportare.REPO_DOCS, new FileToDecode("REPO_DOCS/ANA/1/a.pdf", null, null).getTipo());
		assertEquals(FileDaImportare.ANAGRAFICA, new FileToDecode("ANA_01.txt", null, null).getTipo());
		assertEquals(FileDaImportare.INDEFINITO, new FileToDecode("ana_01.txt", null, null).getTipo());
		assertEquals(FileDaImportare.INDEFINITO, new FileToDecode("XYZ_01.txt", null, null).getTipo());
	}

	@Test
	public void campiDelleRigheAnagrafiche() throws Exception {
		ImportManager im = importa(ArchivioDiProva.VOCI);
		// Record 101 is the full row: its tail 101|150000|Compravendita|Acquisto casa|2 gives the
		// id, the assignment value, the purpose and two documents, and its S|N pair reads as TRUE
		// then FALSE.
		Anagrafica completa = im.findAnagraficaByIdRecord(101).get(0);
		assertEquals(150000, completa.getValoreIncarico());
		assertEquals("Acquisto casa", completa.getScopo_rapporto());
		assertEquals(2, completa.getTotAnaDocs());
		assertEquals(Boolean.TRUE, completa.isTitolareEffettivo());
		assertEquals(Boolean.FALSE, completa.isPeP());

		// Record 102 ends at its id, so fields that are missing or empty read as -1 for numbers,
		// "" for text and null for the date and the S/N flag, instead of failing the row.
		Anagrafica breve = im.findAnagraficaByIdRecord(102).get(0);
		assertEquals(-1, breve.getValoreIncarico());
		assertEquals("", breve.getNatura_rapporto());
		assertEquals(0, breve.getTotAnaDocs());
		assertEquals(-1, breve.getSesso());
		assertNull(breve.getDataNascita());
		assertNull(breve.isPeP());
	}

	@Test
	public void ordineDopoImporta() throws Exception {
		ImportManager im = importa(ArchivioDiProva.VOCI);
		// Newest identification first, then by name.
		assertEquals(List.of(102, 101, 103, 104, 100), idRecord(im.getElencoAnagrafiche()));
		assertEquals(202, im.getElencoAttivita().get(0).getIdRecord());

		String[] voci = ArchivioDiProva.VOCI.clone();
		// Matching the whole |43|20171112| run blanks only record 102's date, even if another row
		// held the same value.
		voci[17] = voci[17].replace("|43|20171112|", "|43||");
		// A row without identification date comes last.
		assertEquals(List.of(101, 103, 104, 100, 102), idRecord(importa(voci).getElencoAnagrafiche()));
	}

	@Test
	public void righeConGliUltimiCampiVuoti() throws Exception {
		String[] voci = ArchivioDiProva.VOCI.clone();
		// Leaves the CLI row ending in an empty field; the town in the field before it must still
		// read Roma.
		voci[15] = voci[15].replace("|58", "|");
		// Adds fields after 102's id, the last two empty: Appalto fills natura_rapporto, and the
		// empty document count reads -1.
		voci[17] = voci[17].replace("|Note società|102", "|Note società|102|7|Appalto||");
		ImportManager im = importa(voci);
		assertEquals("Roma", im.getCliente().getLocalita());
		Anagrafica societa = im.findAnagraficaByIdRecord(102).get(0);
		assertEquals("Appalto", societa.getNatura_rapporto());
		assertEquals(-1, societa.getTotAnaDocs());
	}

	@Test
	public void anagraficaPerCodiceClienteSoloAttive() throws Exception {
		ImportManager im = importa(ArchivioDiProva.VOCI);
		// Customer code 42 appears in rows 101 and 100. true keeps only 101, and false returns
		// both in list order, 101 before 100.
		assertEquals(List.of(101), idRecord(im.findAnagraficaByCodiceCliente(42, true)));
		assertEquals(List.of(101, 100), idRecord(im.findAnagraficaByCodiceCliente(42, false)));
	}

	/**
	 * The timeout runs the test on its own thread, so a hang in document extraction fails after
	 * ten seconds instead of stalling the build.
	 */
	@Test
	@Timeout(value = 10, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	public void documentiAllegati() throws Exception {
		// A directory entry, then two entries that name the same file.
		importa("REPO_DOCS/", "", "REPO_DOCS/../../fuori.txt", "x", "REPO_DOCS/ANA/000043/noname.pdf", "con nome",
				"REPO_DOCS/ANA/000043/.pdf", "senza nome", "REPO_DOCS/ANA/000043/a.pdf", "primo",
				"REPO_DOCS/ANA/000043//a.pdf", "secondo", "REPO_DOCS/ANA/000043/", "");
		// REPO_DOCS/../../ resolves from AUI_DATA_01_FILES up to the temp folder itself, which is
		// why fuori.txt is looked for there.
		assertFalse(cartella.resolve("fuori.txt").toFile().exists());
		// The entry named .pdf has no base name and becomes noname, which the entry before it
		// already took, so it gets the -1 suffix.
		Path senzaNome = cartella.resolve("AUI_DATA_01_FILES/REPO_DOCS/ANA/000043/noname-1.pdf");
		assertEquals("senza nome", Files.readString(senzaNome));
		assertEquals("primo", Files.readString(senzaNome.resolveSibling("a.pdf")));
		// The double slash names a.pdf again, so the second copy is saved as a-1.pdf rather than
		// replacing the first.
		assertEquals("secondo", Files.readString(senzaNome.resolveSibling("a-1.pdf")));
		// The trailing REPO_DOCS/ANA/000043/ entry arrives after that folder exists and must not
		// make a renamed copy of it.
		assertFalse(senzaNome.getParent().resolveSibling("000043-1").toFile().exists());

		Files.writeString(senzaNome, "modificato");
		// Constructing again over the same zip, without importa, must not overwrite a document
		// already extracted.
		new ImportManager(cartella.resolve("AUI_DATA_01.zip").toFile());
		assertEquals("modificato", Files.readString(senzaNome));
	}

	@Test
	public void dataErrataFermaSoloLaSuaVoce() throws Exception {
		String[] voci = ArchivioDiProva.VOCI.clone();
		// Record 102 is the second ANA line. Reading of ANA_01.txt stops at its bad date and keeps
		// only 101, read before it, while the ATT and CLI entries still import in full.
		voci[17] = voci[17].replaceFirst("20171112", "2017XX12");
		ImportManager im = importa(voci);
		assertEquals(List.of(101), idRecord(im.getElencoAnagrafiche()));
		assertEquals(2, im.getElencoAttivita().size());
		assertEquals("Immobiliare Esempio S.r.l.", im.getCliente().getRagioneSociale());
	}

	@Test
	public void simboloValuta() {
		assertEquals(" € $ £ CHF", new Valuta(1, "EUR", "").getSymbol() + new Valuta(2, "USD", "").getSymbol()
				+ new Valuta(3, "GBP", "").getSymbol() + new Valuta(4, "CHF", "").getSymbol());
		// A null swift code gives an empty string instead of throwing.
		assertEquals("", new Valuta(5, null, "").getSymbol());
	}
}
