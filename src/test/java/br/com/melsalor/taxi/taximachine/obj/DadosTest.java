/*
 * Persistence tests: each fills a saved object, calls reiniciarApp to drop the in-memory caches,
 * then loads it again, so every assertion reads what was actually stored. No server is involved.
 * The ride test also covers deletion, the details test covers partial answers, and the position
 * test covers the area grid.
 */
package br.com.melsalor.taxi.taximachine.obj;

import br.com.melsalor.taxi.taximachine.TesteBase;
import br.com.melsalor.taxi.taximachine.gps.GPSDataObj;
import br.com.melsalor.taxi.taximachine.obj.enumerator.MetodoCalculoCorridaEnum;
import br.com.melsalor.taxi.taximachine.obj.enumerator.StatusSolicitacaoEnum;
import br.com.melsalor.taxi.taximachine.obj.enumerator.TipoTaximetroEnum;
import br.com.melsalor.taxi.taximachine.obj.json.DetalhesCorridaJson;
import br.com.melsalor.taxi.taximachine.obj.shared.SolicitacaoSetupObj;
import br.com.melsalor.taxi.taximachine.obj.shared.UltimaPosicaoSetupObj;
import br.com.melsalor.taxi.taximachine.util.Util;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/**
 * Data layer rules the jobs rest on: the persisted objects across a restart of the app.
 */
public class DadosTest extends TesteBase {

	/** These rules need no backend: only the app's caches are emptied. */
	@Override
	@Before
	public void iniciarServidor() throws Exception {
		// Only the caches are reset; servidor stays null.
		reiniciarApp();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Left empty because the base version would call stop on the null servidor.
	 */
	@Override
	@After
	public void pararServidor() {
	}

	@Test
	public void corridaSalvaVoltaIgualAposReinicioEApagadaNaoVolta() throws Exception {
		SolicitacaoSetupObj s = SolicitacaoSetupObj.carregar(app);
		s.getSolicitacao().setId("601");
		s.getSolicitacao().getStatusSolicitacao().setStatus(StatusSolicitacaoEnum.ACEITO.getData());
		s.setAviso_taxista("Passageiro com mala");
		s.setPerc_desconto(10);
		s.setLat_taxi(-23.5505);
		s.setMetodoCalculoCorrida(MetodoCalculoCorridaEnum.POS_CALCULADO);
		DetalhesCorridaJson.TarifaCategoria t = new DetalhesCorridaJson.TarifaCategoria();
		t.setId(3);
		t.setValor_bandeirada(5.5f);
		t.setValor_hora_parada(30f);
		t.setValor_minuto_parado(0.5f);
		s.setTarifaCategoria(t);
		DetalhesCorridaJson.DadosBandeira b = new DetalhesCorridaJson.DadosBandeira();
		b.setTipo_taximetro(TipoTaximetroEnum.FISICO.getData());
		s.setBandeira_chamada(b);
		DetalhesCorridaJson.Cupom c = new DetalhesCorridaJson.Cupom();
		c.setId("9");
		c.setValorDesconto(5.0);
		s.setCupom(c);
		s.getEndereco().setLat(-23.5503);
		// Written before the reset; without salvar, the load below would find nothing.
		s.salvar(app);

		reiniciarApp();
		// The cache was just emptied, so this load comes from storage, not from s.
		SolicitacaoSetupObj l = SolicitacaoSetupObj.carregar(app);
		assertEquals("601", l.getSolicitacaoID());
		assertTrue(l.isOrderAccepted());
		assertEquals("Passageiro com mala", l.getAviso_taxista());
		// The getters return boxed values, hence Integer.valueOf and Double.valueOf.
		assertEquals(Integer.valueOf(10), l.getPerc_desconto());
		assertEquals(Double.valueOf(-23.5505), l.getLat_taxi());
		assertTrue(l.isPosCalculado());
		assertEquals(5.5f, l.getTarifaCategoria().getValor_bandeirada(), 0);
		// 4.2 km, 18 min, 6 of them stopped: the stopped minutes are charged, as before the restart
		assertEquals(8.5, Util.calcularValorCorrida(4200, 18, 6, l.getTarifaCategoria()), 1e-9);
		assertEquals(TipoTaximetroEnum.FISICO, l.getBandeira_chamada().getTipo_taximetro());
		// The coupon was stored with only a fixed valorDesconto.
		assertEquals(DetalhesCorridaJson.TipoCupomEnum.VALOR, l.getTipoCupom());
		assertEquals(Double.valueOf(-23.5503), l.getEndereco().getLat());

		// the ride ends: after a restart nothing of it comes back
		l.apagar(app);
		reiniciarApp();
		l = SolicitacaoSetupObj.carregar(app);
		// A deleted ride loads with an empty id, not a null one.
		assertEquals("", l.getSolicitacaoID());
		assertFalse(l.isOrderAccepted());
		assertFalse(l.hasTarifaCategoria());
		assertFalse(l.temCupom());
	}

	@Test
	public void detalhesSemMarcasOuSemStatusSaoSalvos() throws Exception {
		SolicitacaoSetupObj s = SolicitacaoSetupObj.carregar(app);
		Gson gson = new Gson();
		// flags left out of the answer count as false
		s.updateFromDetalhesCorrida(app, gson.fromJson("{id:'601',statusSolicitacao:{status:'2'},bandeira_chamada:{}}", DetalhesCorridaJson.class));
		// The second answer replaces the first: id 602 is kept, and its absent status and flags
		// must not stop the save.
		s.updateFromDetalhesCorrida(app, gson.fromJson("{id:'602',aviso_taxista:'Passageiro com mala',bandeira_chamada:{}}", DetalhesCorridaJson.class));

		reiniciarApp();
		SolicitacaoSetupObj l = SolicitacaoSetupObj.carregar(app);
		assertEquals("602", l.getSolicitacaoID());
		assertEquals("Passageiro com mala", l.getAviso_taxista());
		assertFalse(l.getRequerValor() || l.getRequerObs() || l.getPassou_arredores_local());
	}

	@Test
	public void ultimaPosicaoEAreaVoltamAposReinicio() throws Exception {
		// The constructor takes longitude first, as getLat below returns -23.5505.
		GPSDataObj g = new GPSDataObj(-46.6333, -23.5505);
		g.setQuando(1700000000000L);
		UltimaPosicaoSetupObj up = UltimaPosicaoSetupObj.carregar(app);
		up.salvarLocalizacao(app, g);
		// Four corners as {lat, lng}, spanning lat -23.56 to -23.54 and lng -46.64 to -46.62.
		double[][] area = { { -23.56, -46.64 }, { -23.54, -46.64 }, { -23.54, -46.62 }, { -23.56, -46.62 } };
		up.setAreaAtual(area);
		up.salvar(app);

		reiniciarApp();
		UltimaPosicaoSetupObj l = UltimaPosicaoSetupObj.carregar(app);
		assertEquals(Double.valueOf(-23.5505), l.getLat());
		assertEquals(1700000000000L, l.getMomento());
		// g was given no speed.
		assertFalse(l.hasVelocidade());
		assertArrayEquals(area, l.getAreaAtual());
		// The saved point (-23.5505, -46.6333) lies inside both ranges of the rectangle.
		assertTrue(Util.taxistaNaArea(l.getAreaAtual(), new double[] { l.getLat(), l.getLng() }));

		// no area known: nothing to check against
		l.setAreaAtual(null);
		l.salvar(app);
		reiniciarApp();
		assertNull(UltimaPosicaoSetupObj.carregar(app).getAreaAtual());
	}
}
