/*
 * Stand-in for the taxi backend (and for its address geocoder). It answers, on this machine, every
 * endpoint the app's services call, computing each answer from its data file
 * (stubs/servidor/dados.json) and from what it was sent. Tests and the start run it in-process.
 */
package br.com.melsalor.taxi.taximachine.servidor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * POST taxista/... and mensageria/... with a JSON body are answered
 * {"success": true|false, "errors": "text", "response": ...}; GET geocode?latlng=LAT,LNG or
 * geocode?address=TEXT is answered in the geocoder's JSON shape. The data is read once per instance;
 * what the app changes (read messages, ride events) lives in that instance only.
 */
public class ServidorTaxi {

	public static final String ARQUIVO_DADOS = "stubs/servidor/dados.json";

	private static final double RAIO_TERRA_KM = 6371D;

	private final Gson gson = new GsonBuilder().serializeNulls().create();
	private final JsonObject dados;
	private final Map<String, String> falhas = new HashMap<String, String>();
	private final List<JsonObject> posicoes = new ArrayList<JsonObject>();
	private final List<JsonObject> eventos = new ArrayList<JsonObject>();
	private final List<JsonObject> logsCorrida = new ArrayList<JsonObject>();
	private HttpServer server;

	/**
	 * Reads stubs/servidor/dados.json from the project directory.
	 */
	public ServidorTaxi() throws IOException {
		this(new File(ARQUIVO_DADOS));
	}

	public ServidorTaxi(File arquivo) throws IOException {
		dados = JsonParser.parseString(new String(Files.readAllBytes(arquivo.toPath()), "UTF-8")).getAsJsonObject();
	}

	public void start(int porta) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange troca) throws IOException {
				atender(troca);
			}
		});
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/**
	 * From now on the endpoint (e.g. "taxista/login", or "geocode") is refused with this text;
	 * null makes it answer normally again.
	 */
	public synchronized void setFalha(String endpoint, String texto) {
		if (texto == null) {
			falhas.remove(endpoint);
		} else {
			falhas.put(endpoint, texto);
		}
	}

	/**
	 * The central writes in the conversation (as before a chat push): a message not the driver's,
	 * after the last one, unread until the driver reads the conversation. Returns its sq.
	 */
	public synchronized String novaMensagem(String conversaId, String autor, String texto) {
		JsonArray mensagens = porId(dados.getAsJsonArray("conversas"), conversaId).getAsJsonArray("mensagens");
		int sq = 0;
		for (JsonElement e : mensagens) {
			sq = Math.max(sq, Integer.parseInt(texto(e.getAsJsonObject(), "sq")));
		}
		JsonObject m = new JsonObject();
		m.addProperty("sq", String.valueOf(++sq));
		m.addProperty("au", autor);
		m.addProperty("tx", texto);
		m.addProperty("eu", false);
		mensagens.add(m);
		return String.valueOf(sq);
	}

	/**
	 * From now on the current ride has this status (the code of StatusSolicitacaoEnum), as the
	 * details and status polls answer it.
	 */
	public synchronized void setStatusCorrida(String status) {
		dados.getAsJsonObject("corridaAtual").addProperty("status", status);
	}

	/**
	 * Positions sent to taxista/posicao, as received, oldest first.
	 */
	public synchronized List<JsonObject> getPosicoes() {
		return new ArrayList<JsonObject>(posicoes);
	}

	/**
	 * Ride events sent to taxista/registrarEvento, as received.
	 */
	public synchronized List<JsonObject> getEventos() {
		return new ArrayList<JsonObject>(eventos);
	}

	/**
	 * Ride logs (with their GPX text) sent to taxista/logCorrida, as received.
	 */
	public synchronized List<JsonObject> getLogsCorrida() {
		return new ArrayList<JsonObject>(logsCorrida);
	}

	private void atender(HttpExchange troca) throws IOException {
		String caminho = troca.getRequestURI().getPath().replaceFirst("^/+", "");
		int codigo = 200;
		String texto;
		try {
			if ("geocode".equals(caminho)) {
				texto = gson.toJson(geocode(troca.getRequestURI().getRawQuery()));
			} else {
				JsonObject resposta = responder(caminho, lerPedido(troca.getRequestBody()));
				if (resposta == null) {
					codigo = 404;
					texto = "endpoint desconhecido: " + caminho;
				} else {
					texto = gson.toJson(resposta);
				}
			}
		} catch (Exception e) {
			codigo = 500;
			texto = String.valueOf(e);
		}
		byte[] bytes = texto.getBytes("UTF-8");
		troca.getResponseHeaders().set("Content-Type", codigo == 200 ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
		troca.sendResponseHeaders(codigo, bytes.length);
		OutputStream out = troca.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private JsonObject lerPedido(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[4096];
		int lidos;
		while ((lidos = in.read(bytes)) != -1) {
			buffer.write(bytes, 0, lidos);
		}
		JsonElement e = JsonParser.parseString(buffer.toString("UTF-8"));
		return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
	}

	/**
	 * The answer envelope, or null for an unknown endpoint.
	 */
	private synchronized JsonObject responder(String caminho, JsonObject pedido) {
		JsonObject resposta = new JsonObject();
		try {
			if (falhas.containsKey(caminho)) {
				throw new Recusa(falhas.get(caminho));
			}
			JsonElement r;
			if ("taxista/login".equals(caminho)) {
				r = login(pedido);
			} else if ("taxista/configuracao".equals(caminho)) {
				r = configuracao(resposta);
			} else if ("taxista/listaFilas".equals(caminho)) {
				r = listaFilas();
			} else if ("taxista/filaArea".equals(caminho)) {
				r = veiculos("areas", texto(pedido, "area_id"), false);
			} else if ("taxista/filaPA".equals(caminho)) {
				r = veiculos("pontosApoio", texto(pedido, "ponto_apoio_id"), false);
			} else if ("taxista/filaFilaTaxista".equals(caminho)) {
				r = veiculos("filas", texto(pedido, "fila_fila_taxista_id"), true);
			} else if ("mensageria/listaConversas".equals(caminho)) {
				r = listaConversas(pedido);
			} else if ("mensageria/listaMensagens".equals(caminho)) {
				r = listaMensagens(pedido);
			} else if ("taxista/corridasDisponiveis".equals(caminho)) {
				r = corridasDisponiveis(pedido);
			} else if ("taxista/posicao".equals(caminho)) {
				r = posicao(pedido);
			} else if ("taxista/detalhesCorrida".equals(caminho)) {
				r = detalhesCorrida(pedido);
			} else if ("taxista/statusCorrida".equals(caminho)) {
				r = statusCorrida(pedido);
			} else if ("taxista/registrarEvento".equals(caminho)) {
				r = registrarEvento(pedido);
			} else if ("taxista/logCorrida".equals(caminho)) {
				r = logCorrida(pedido);
			} else {
				return null;
			}
			resposta.addProperty("success", true);
			resposta.addProperty("errors", "");
			resposta.add("response", r == null ? JsonNull.INSTANCE : r);
		} catch (Recusa e) {
			resposta.addProperty("success", false);
			resposta.addProperty("errors", e.getMessage());
			resposta.add("response", JsonNull.INSTANCE);
		}
		return resposta;
	}

	private JsonElement login(JsonObject pedido) throws Recusa {
		String login = texto(pedido, "login");
		String senha = texto(pedido, "senha");
		if (vazio(login) || vazio(senha)) {
			throw new Recusa("Informe o login e a senha.");
		}
		JsonObject t = taxista();
		if (!login.trim().equalsIgnoreCase(texto(t, "login")) || !senha.equals(texto(t, "senha"))) {
			throw new Recusa("Login ou senha inválidos.");
		}
		JsonObject r = new JsonObject();
		r.addProperty("taxista_id", texto(t, "id"));
		r.addProperty("token", texto(t, "token"));
		return r;
	}

	/**
	 * The general settings go beside success and errors, the flag's settings in response.
	 */
	private JsonElement configuracao(JsonObject resposta) {
		JsonObject config = dados.getAsJsonObject("configuracao");
		for (Map.Entry<String, JsonElement> e : config.getAsJsonObject("geral").entrySet()) {
			resposta.add(e.getKey(), e.getValue().deepCopy());
		}
		return config.get("bandeira").deepCopy();
	}

	/**
	 * Areas, support points and queues: id and name of each, in the data's order.
	 */
	private JsonElement listaFilas() {
		JsonObject r = new JsonObject();
		r.add("areas", resumo(dados.getAsJsonArray("areas")));
		r.add("pontos", resumo(dados.getAsJsonArray("pontosApoio")));
		r.add("filas", resumo(dados.getAsJsonArray("filas")));
		return r;
	}

	private JsonArray resumo(JsonArray lista) {
		JsonArray r = new JsonArray();
		for (JsonElement e : lista) {
			JsonObject o = new JsonObject();
			o.addProperty("id", texto(e.getAsJsonObject(), "id"));
			o.addProperty("nome", texto(e.getAsJsonObject(), "nome"));
			r.add(o);
		}
		return r;
	}

	/**
	 * The vehicles of the area, support point or queue with that id, numbered by their order.
	 */
	private JsonElement veiculos(String lista, String id, boolean comTravado) throws Recusa {
		JsonObject fila = porId(dados.getAsJsonArray(lista), id);
		if (fila == null) {
			throw new Recusa("Fila não encontrada: " + id);
		}
		JsonArray r = new JsonArray();
		int pos = 1;
		for (JsonElement e : fila.getAsJsonArray("veiculos")) {
			JsonObject v = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("pos", String.valueOf(pos++));
			o.addProperty("nome", texto(v, "nome"));
			if (comTravado) {
				o.addProperty("travado", v.has("travado") && v.get("travado").getAsBoolean());
			}
			r.add(o);
		}
		return r;
	}

	private JsonElement listaConversas(JsonObject pedido) throws Recusa {
		checarTaxista(pedido);
		JsonArray r = new JsonArray();
		for (JsonElement e : dados.getAsJsonArray("conversas")) {
			JsonObject c = e.getAsJsonObject();
			JsonObject o = new JsonObject();
			o.addProperty("id", texto(c, "id"));
			o.addProperty("assunto", texto(c, "assunto"));
			o.addProperty("nao_lidas", String.valueOf(naoLidas(c)));
			r.add(o);
		}
		return r;
	}

	/**
	 * Messages of the conversation with sq greater than "ultima"; reading marks the whole
	 * conversation as read.
	 */
	private JsonElement listaMensagens(JsonObject pedido) throws Recusa {
		checarTaxista(pedido);
		JsonObject c = porId(dados.getAsJsonArray("conversas"), texto(pedido, "conversa_id"));
		if (c == null) {
			throw new Recusa("Conversa não encontrada.");
		}
		Double ultima = vazio(texto(pedido, "ultima")) ? Double.valueOf(0) : numero(pedido, "ultima");
		if (ultima == null) {
			throw new Recusa("Mensagem inválida: " + texto(pedido, "ultima"));
		}
		JsonArray r = new JsonArray();
		int maior = c.has("lida_ate") ? c.get("lida_ate").getAsInt() : 0;
		for (JsonElement e : c.getAsJsonArray("mensagens")) {
			JsonObject m = e.getAsJsonObject();
			int sq = Integer.parseInt(texto(m, "sq"));
			if (sq > ultima) {
				JsonObject o = new JsonObject();
				o.addProperty("sq", texto(m, "sq"));
				o.addProperty("au", texto(m, "au"));
				o.addProperty("tx", texto(m, "tx"));
				o.addProperty("eu", m.get("eu").getAsBoolean());
				r.add(o);
			}
			maior = Math.max(maior, sq);
		}
		c.addProperty("lida_ate", maior);
		return r;
	}

	/**
	 * Messages not written by the driver after the last one read.
	 */
	private int naoLidas(JsonObject c) {
		int lidaAte = c.has("lida_ate") ? c.get("lida_ate").getAsInt() : 0;
		int n = 0;
		for (JsonElement e : c.getAsJsonArray("mensagens")) {
			JsonObject m = e.getAsJsonObject();
			if (!m.get("eu").getAsBoolean() && Integer.parseInt(texto(m, "sq")) > lidaAte) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Available rides whose pickup lies within raioCorridasKm of the position sent, nearest first,
	 * each with its distance in metres. No position, no rides.
	 */
	private JsonElement corridasDisponiveis(JsonObject pedido) throws Recusa {
		checarTaxista(pedido);
		Double lat = numero(pedido, "lat");
		Double lng = numero(pedido, "lng");
		List<JsonObject> perto = new ArrayList<JsonObject>();
		if (posicaoValida(lat, lng)) {
			double raio = dados.get("raioCorridasKm").getAsDouble();
			for (JsonElement e : dados.getAsJsonArray("corridasDisponiveis")) {
				JsonObject c = e.getAsJsonObject();
				double d = distanciaKm(lat, lng, c.get("lat").getAsDouble(), c.get("lng").getAsDouble());
				if (d <= raio) {
					JsonObject o = c.deepCopy();
					o.addProperty("distancia", (double) Math.round(d * 1000D));
					perto.add(o);
				}
			}
		}
		Collections.sort(perto, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(a.get("distancia").getAsDouble(), b.get("distancia").getAsDouble());
			}
		});
		JsonArray lista = new JsonArray();
		for (JsonObject o : perto) {
			lista.add(o);
		}
		JsonObject r = new JsonObject();
		r.add("disponiveis", lista);
		return r;
	}

	/**
	 * Stores the position and answers the polygon ([lat, lng] rows) of the area that holds it,
	 * or null when no area does.
	 */
	private JsonElement posicao(JsonObject pedido) throws Recusa {
		checarTaxista(pedido);
		posicoes.add(pedido.deepCopy());
		Double lat = numero(pedido, "lat");
		Double lng = numero(pedido, "lng");
		if (!posicaoValida(lat, lng)) {
			return null;
		}
		for (JsonElement e : dados.getAsJsonArray("areas")) {
			JsonArray poligono = e.getAsJsonObject().getAsJsonArray("poligono");
			if (dentro(poligono, lat, lng)) {
				return poligono.deepCopy();
			}
		}
		return null;
	}

	/**
	 * The driver's current ride, or null when he has none: its details with the current status,
	 * the last event registered and the distance from the last position sent to the pickup.
	 */
	private JsonElement detalhesCorrida(JsonObject pedido) throws Recusa {
		checarTaxista(pedido);
		JsonObject corrida = corridaAtual(texto(pedido, "taxista_id"));
		if (corrida == null) {
			return null;
		}
		JsonObject r = corrida.getAsJsonObject("detalhes").deepCopy();
		r.addProperty("id", texto(corrida, "id"));
		r.getAsJsonObject("statusSolicitacao").addProperty("status", texto(corrida, "status"));
		r.add("registroCorrida", registroCorrida(corrida));
		estimativas(corrida, r);
		return r;
	}

	private JsonElement statusCorrida(JsonObject pedido) throws Recusa {
		checarTaxista(pedido);
		JsonObject corrida = corridaAtual(texto(pedido, "taxista_id"));
		if (corrida == null || !texto(corrida, "id").equals(texto(pedido, "solicitacao_id"))) {
			throw new Recusa("Corrida não encontrada.");
		}
		JsonObject detalhes = corrida.getAsJsonObject("detalhes");
		JsonObject r = new JsonObject();
		r.addProperty("statusSolicitacao_status", texto(corrida, "status"));
		r.addProperty("aviso_taxista", texto(detalhes, "aviso_taxista"));
		r.add("registroCorrida", registroCorrida(corrida));
		r.addProperty("cancelada_pelo_cliente", detalhes.has("cancelada_pelo_cliente") && detalhes.get("cancelada_pelo_cliente").getAsBoolean());
		if (detalhes.has("motivoCancelamento")) {
			r.add("motivoCancelamento", detalhes.get("motivoCancelamento").deepCopy());
		}
		estimativas(corrida, r);
		return r;
	}

	/**
	 * Stores the event of the driver's current ride; it becomes the ride's registro.
	 */
	private JsonElement registrarEvento(JsonObject pedido) throws Recusa {
		checarTaxista(pedido);
		JsonObject corrida = corridaAtual(texto(pedido, "taxista_id"));
		if (corrida == null || !texto(corrida, "id").equals(texto(pedido, "id"))) {
			throw new Recusa("Corrida não encontrada.");
		}
		if (vazio(texto(pedido, "registro"))) {
			throw new Recusa("Evento sem registro.");
		}
		eventos.add(pedido.deepCopy());
		corrida.addProperty("registro", texto(pedido, "registro"));
		// "3" (driver near the pickup) stays in the ride's details, as passou_arredores_local.
		if ("3".equals(texto(pedido, "registro"))) {
			corrida.getAsJsonObject("detalhes").addProperty("passou_arredores_local", true);
		}
		return null;
	}

	private JsonElement logCorrida(JsonObject pedido) throws Recusa {
		checarTaxista(pedido);
		if (vazio(texto(pedido, "trajeto_gpx"))) {
			throw new Recusa("Trajeto vazio.");
		}
		logsCorrida.add(pedido.deepCopy());
		return null;
	}

	/**
	 * The registro of the last event, named from the data's "registros"; null before any.
	 */
	private JsonElement registroCorrida(JsonObject corrida) {
		String registro = texto(corrida, "registro");
		if (vazio(registro)) {
			return JsonNull.INSTANCE;
		}
		JsonObject r = new JsonObject();
		r.addProperty("registro", registro);
		JsonObject nomes = dados.getAsJsonObject("registros").getAsJsonObject(registro);
		r.addProperty("nome", nomes != null ? texto(nomes, "nome") : registro);
		r.addProperty("nome_en", nomes != null ? texto(nomes, "nome_en") : registro);
		r.addProperty("nome_es", nomes != null ? texto(nomes, "nome_es") : registro);
		return r;
	}

	/**
	 * Distance (km) and time (s, at velocidadeMediaKmH) from the driver's last position sent to
	 * the pickup; left out while no position was sent.
	 */
	private void estimativas(JsonObject corrida, JsonObject r) {
		Double lat = null;
		Double lng = null;
		for (JsonObject p : posicoes) {
			if (texto(corrida, "taxista_id").equals(texto(p, "taxista_id")) && posicaoValida(numero(p, "lat"), numero(p, "lng"))) {
				lat = numero(p, "lat");
				lng = numero(p, "lng");
			}
		}
		if (lat != null) {
			JsonObject d = corrida.getAsJsonObject("detalhes");
			double km = distanciaKm(lat, lng, d.get("lat_partida").getAsDouble(), d.get("lng_partida").getAsDouble());
			r.addProperty("estimativa_km_passageiro", Math.round(km * 100D) / 100D);
			r.addProperty("estimativa_segundos_passageiro", (double) Math.round(km / dados.get("velocidadeMediaKmH").getAsDouble() * 3600D));
		}
	}

	private JsonObject corridaAtual(String taxistaId) {
		JsonElement c = dados.get("corridaAtual");
		if (c == null || c.isJsonNull() || !taxistaId.equals(texto(c.getAsJsonObject(), "taxista_id"))) {
			return null;
		}
		return c.getAsJsonObject();
	}

	/**
	 * Geocoder: latlng=LAT,LNG gives the nearest address of the data, address=TEXT the first one
	 * whose text contains it (ignoring case and accents).
	 */
	private synchronized JsonObject geocode(String query) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String par : query.split("&")) {
				int i = par.indexOf('=');
				if (i > 0) {
					// Only latlng and address are read; key and language are ignored, whereas the
					// Geocoding API answers REQUEST_DENIED without a valid key.
					params.put(par.substring(0, i), URLDecoder.decode(par.substring(i + 1), "UTF-8"));
				}
			}
		}
		JsonObject r = new JsonObject();
		JsonArray resultados = new JsonArray();
		r.add("results", resultados);
		if (falhas.containsKey("geocode")) {
			r.addProperty("status", "REQUEST_DENIED");
			r.addProperty("error_message", falhas.get("geocode"));
			return r;
		}
		JsonObject achado = null;
		if (params.containsKey("latlng")) {
			String[] partes = params.get("latlng").split(",");
			double lat;
			double lng;
			try {
				lat = Double.parseDouble(partes[0].trim());
				lng = Double.parseDouble(partes[1].trim());
			} catch (RuntimeException e) {
				r.addProperty("status", "INVALID_REQUEST");
				return r;
			}
			double menor = Double.MAX_VALUE;
			for (JsonElement e : dados.getAsJsonArray("enderecos")) {
				JsonObject end = e.getAsJsonObject();
				double d = distanciaKm(lat, lng, end.get("lat").getAsDouble(), end.get("lng").getAsDouble());
				if (d < menor) {
					menor = d;
					achado = end;
				}
			}
		} else if (params.containsKey("address")) {
			String procurado = normalizar(params.get("address"));
			for (JsonElement e : dados.getAsJsonArray("enderecos")) {
				JsonObject end = e.getAsJsonObject();
				// Only a substring of the normalized text matches, while the Geocoding API parses
				// free text; for example "São Paulo" and "SAO PAULO" both become "sao paulo"
				// before the test.
				if (!vazio(procurado) && normalizar(textoEndereco(end)).contains(procurado)) {
					achado = end;
					break;
				}
			}
		} else {
			r.addProperty("status", "INVALID_REQUEST");
			return r;
		}
		if (achado == null) {
			r.addProperty("status", "ZERO_RESULTS");
			return r;
		}
		// At most one result, the nearest or the first match; the Geocoding API can return
		// several.
		resultados.add(resultadoGeocode(achado));
		r.addProperty("status", "OK");
		return r;
	}

	/**
	 * No place_id, types, or viewport and location_type in geometry, all of which Geocoding API
	 * results carry.
	 */
	private JsonObject resultadoGeocode(JsonObject end) {
		JsonObject r = new JsonObject();
		r.addProperty("formatted_address", textoEndereco(end));
		JsonArray componentes = new JsonArray();
		// No street_number component, though the number is in formatted_address; the Geocoding API
		// gives it as a component of its own.
		componentes.add(componente(texto(end, "rua"), texto(end, "rua"), "route"));
		componentes.add(componente(texto(end, "cidade"), texto(end, "cidade"), "locality", "political"));
		componentes.add(componente(texto(end, "pais"), texto(end, "sigla_pais"), "country", "political"));
		componentes.add(componente(texto(end, "cep"), texto(end, "cep"), "postal_code"));
		r.add("address_components", componentes);
		JsonObject local = new JsonObject();
		local.addProperty("lat", end.get("lat").getAsDouble());
		local.addProperty("lng", end.get("lng").getAsDouble());
		JsonObject geometria = new JsonObject();
		geometria.add("location", local);
		r.add("geometry", geometria);
		return r;
	}

	private JsonObject componente(String nomeLongo, String nomeCurto, String... tipos) {
		JsonObject c = new JsonObject();
		c.addProperty("long_name", nomeLongo);
		c.addProperty("short_name", nomeCurto);
		JsonArray t = new JsonArray();
		for (String tipo : tipos) {
			t.add(tipo);
		}
		c.add("types", t);
		return c;
	}

	private String textoEndereco(JsonObject end) {
		return texto(end, "rua") + ", " + texto(end, "numero") + " - " + texto(end, "bairro") + ", "
				+ texto(end, "cidade") + " - " + texto(end, "uf") + ", " + texto(end, "cep") + ", " + texto(end, "pais");
	}

	private void checarTaxista(JsonObject pedido) throws Recusa {
		String id = texto(pedido, "taxista_id");
		if (vazio(id) || !id.equals(texto(taxista(), "id"))) {
			throw new Recusa("Taxista não encontrado.");
		}
	}

	private JsonObject taxista() {
		return dados.getAsJsonObject("taxista");
	}

	private static JsonObject porId(JsonArray lista, String id) {
		for (JsonElement e : lista) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * Ray casting over [lat, lng] vertices.
	 */
	private static boolean dentro(JsonArray poligono, double lat, double lng) {
		boolean dentro = false;
		for (int i = 0, j = poligono.size() - 1; i < poligono.size(); j = i++) {
			double latI = poligono.get(i).getAsJsonArray().get(0).getAsDouble();
			double lngI = poligono.get(i).getAsJsonArray().get(1).getAsDouble();
			double latJ = poligono.get(j).getAsJsonArray().get(0).getAsDouble();
			double lngJ = poligono.get(j).getAsJsonArray().get(1).getAsDouble();
			if ((lngI > lng) != (lngJ > lng) && lat < (latJ - latI) * (lng - lngI) / (lngJ - lngI) + latI) {
				dentro = !dentro;
			}
		}
		return dentro;
	}

	private static double distanciaKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2D) * Math.sin(dLat / 2D)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2D) * Math.sin(dLng / 2D);
		return RAIO_TERRA_KM * 2D * Math.atan2(Math.sqrt(a), Math.sqrt(1D - a));
	}

	private static boolean posicaoValida(Double lat, Double lng) {
		return lat != null && lng != null && (Math.abs(lat) > 0.01 || Math.abs(lng) > 0.01);
	}

	private static String normalizar(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
	}

	private static String texto(JsonObject o, String campo) {
		JsonElement e = o.get(campo);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static Double numero(JsonObject o, String campo) {
		String s = texto(o, campo);
		try {
			return vazio(s) ? null : Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static boolean vazio(String s) {
		return s == null || s.trim().isEmpty();
	}

	/**
	 * A refused request: answered with success false and this text.
	 */
	private static class Recusa extends Exception {
		Recusa(String texto) {
			super(texto);
		}
	}
}
