/*
 * Robolectric tests of the character and perk screens: the two character tabs, the survivor and
 * killer detail screens, the two perk tabs, the perk search and the perk detail. Each test starts
 * on a fresh MainActivity, opens a drawer entry and, where needed, a tab, and reads what the lists
 * and detail views show. filas is the gate before any list is read or tapped, because rows and
 * their pictures may arrive later. The expected names and texts come from the catalogue, and lists
 * are compared in order, so a change to the catalogue or to its order breaks the matching
 * assertions.
 */
package com.example.dbdwiki;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Characters and perks, with the catalogue of stubs/catalogo.txt. */
@RunWith(RobolectricTestRunner.class)
public class CatalogoTest {

    /**
     * Expected names in the order the lists show them, since assertEquals on two lists also
     * compares their order.
     */
    private static final List<String> SUPERVIVIENTES = Arrays.asList("Lucía Berrocal", "Tomás Ribera", "Irene Soto");
    private static final List<String> ASESINOS = Arrays.asList("El Campanero", "La Tejedora");

    private MainActivity activity;

    @Before
    public void setUp() {
        // A new activity before every test, so no screen, tab or search text carries over from
        // another test.
        activity = App.start();
    }

    /** Waits for the list to show rows, then gives the names of the rows shown, each with its picture. */
    private List<String> filas(int lista, int imagen, int nombre) {
        RecyclerView rv = activity.findViewById(lista);
        App.waitFor("the rows and their pictures", () -> {
            // An empty list fails the condition, so the wait covers the case where the adapter has
            // not yet produced any rows.
            if (rv.getChildCount() == 0) {
                return false;
            }
            for (int i = 0; i < rv.getChildCount(); i++) {
                // One row without a drawable fails the whole condition, so names are read only
                // once every laid-out row has its picture.
                if (((ImageView) rv.getChildAt(i).findViewById(imagen)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        List<String> nombres = new ArrayList<>();
        // Reads only the rows laid out as children, which can be fewer than the adapter's items;
        // the perk test therefore compares just the first two names and counts the items with
        // filasDe.
        for (int i = 0; i < rv.getChildCount(); i++) {
            nombres.add(((TextView) rv.getChildAt(i).findViewById(nombre)).getText().toString());
        }
        return nombres;
    }

    /** Taps a row, and at once another one, as a quick second tap does before the screen changes. */
    private void tocar(int lista, int fila) {
        RecyclerView rv = activity.findViewById(lista);
        // The second row is taken before the first click, using row 1 when the target is row 0 and
        // row 0 otherwise; this needs at least two laid-out rows.
        View otra = rv.getChildAt(fila == 0 ? 1 : 0);
        rv.getChildAt(fila).performClick();
        otra.performClick();
        // Both taps are handled before the test looks at the detail, which must still belong to
        // the first row tapped, such as row 1 giving "Tomás Ribera".
        App.idle();
    }

    private int filasDe(int lista) {
        // Counts the adapter's items rather than the laid-out rows, so it shows how many items the
        // filter keeps across the whole list.
        return ((RecyclerView) activity.findViewById(lista)).getAdapter().getItemCount();
    }

    private void buscar(String texto) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.svToolbarFiltroTodosObjetos).getActionView()).setQuery(texto, false);
    }

    private void esperarTexto(int id, String texto) {
        // Waiting for the exact text makes the assertions that follow run only after the detail
        // has loaded that item.
        App.waitFor(texto, () -> texto.equals(App.text(activity, id)));
    }

    private void esperarImagen(int id) {
        App.waitFor("the picture", () -> ((ImageView) activity.findViewById(id)).getDrawable() != null);
    }

    @Test
    public void characterTabsListOnlyTheirSideWithPictureAndName() {
        App.drawer(activity, R.id.nav_personajes);
        assertEquals(SUPERVIVIENTES, filas(R.id.recyclerViewSurvis, R.id.image, R.id.name));

        // Tab index 1 of the characters tab layout holds the killers list.
        App.tab(activity, R.id.tabLayoutPersonajes, 1);
        assertEquals(ASESINOS, filas(R.id.recyclerViewKillers, R.id.image, R.id.name));
    }

    @Test
    public void survivorDetailShowsItsDataAndThreePerks() {
        App.drawer(activity, R.id.nav_personajes);
        // Called only to wait for the rows before tapping; the names it returns are not needed
        // here.
        filas(R.id.recyclerViewSurvis, R.id.image, R.id.name);
        tocar(R.id.recyclerViewSurvis, 1);

        esperarTexto(R.id.infoNombre, "Tomás Ribera");
        assertEquals("Pescador tranquilo que nunca pierde la calma en una tormenta.", App.text(activity, R.id.infoDescripcion));
        assertEquals(Arrays.asList("Segunda Piel", "Lámpara Interior", "Nudo Marinero"), filas(R.id.rvInfoPersonaje, R.id.infoImagenPerk, R.id.infoNombrePerk));
        // Row 0's description belongs to the first perk listed, "Segunda Piel".
        assertEquals("Te recuperas antes de una herida si estás escondido.", ((TextView) ((RecyclerView) activity.findViewById(R.id.rvInfoPersonaje)).getChildAt(0).findViewById(R.id.infoDescripcionPerk)).getText().toString());
        esperarImagen(R.id.infoImagen);
    }

    @Test
    public void killerDetailShowsItsDataPowerAndThreePerks() {
        App.drawer(activity, R.id.nav_personajes);
        App.tab(activity, R.id.tabLayoutPersonajes, 1);
        filas(R.id.recyclerViewKillers, R.id.image, R.id.name);
        tocar(R.id.recyclerViewKillers, 0);

        esperarTexto(R.id.infoNombre, "El Campanero");
        assertEquals("Guardián de una torre abandonada que llama a sus presas con campanadas.", App.text(activity, R.id.infoDescripcion));
        assertEquals("Repique Hueco", App.text(activity, R.id.infoNomPoder));
        assertEquals("Su campanada revela por un instante a los supervivientes cercanos.", App.text(activity, R.id.infoDesPoder));
        assertEquals(Arrays.asList("Bronce Agrietado", "Torre Vigía", "Eco del Badajo"), filas(R.id.rvInfoKiller, R.id.infoImagenPerk, R.id.infoNombrePerk));
        esperarImagen(R.id.infoImagen);
    }

    @Test
    public void perkTabsListTheirSidesPerks() {
        App.drawer(activity, R.id.nav_perks);
        List<String> supervivientes = filas(R.id.rvPerksSurvi, R.id.imagenPerk, R.id.nombrePerk);
        assertEquals(Arrays.asList("Paso Sereno", "Manos Firmes"), supervivientes.subList(0, 2));
        // The survivor tab holds 9 perks in all, though only the first two names are checked.
        assertEquals(9, filasDe(R.id.rvPerksSurvi));

        App.tab(activity, R.id.tabLayoutPerks, 1);
        List<String> asesinos = filas(R.id.rvPerksKiller, R.id.imagenPerk, R.id.nombrePerk);
        assertEquals(Arrays.asList("Bronce Agrietado", "Torre Vigía"), asesinos.subList(0, 2));
        assertEquals(6, filasDe(R.id.rvPerksKiller));
    }

    @Test
    public void searchFiltersShownPerksByNameIgnoringCase() {
        App.drawer(activity, R.id.nav_perks);
        filas(R.id.rvPerksSurvi, R.id.imagenPerk, R.id.nombrePerk);
        // Surrounding spaces and upper case still match "Paso Sereno", so the search is expected
        // to trim the text and ignore case.
        buscar(" PASO ");
        App.waitFor("one survivor perk", () -> filasDe(R.id.rvPerksSurvi) == 1);
        assertEquals(Arrays.asList("Paso Sereno"), filas(R.id.rvPerksSurvi, R.id.imagenPerk, R.id.nombrePerk));
        // An empty query brings back all 9 survivor perks.
        buscar("");
        App.waitFor("all survivor perks", () -> filasDe(R.id.rvPerksSurvi) == 9);

        App.tab(activity, R.id.tabLayoutPerks, 1);
        filas(R.id.rvPerksKiller, R.id.imagenPerk, R.id.nombrePerk);
        // "nudo" matches only "Nudo Ciego" here and not the survivor perk "Nudo Marinero", so the
        // search filters only the list of the tab shown.
        buscar("nudo");
        App.waitFor("one killer perk", () -> filasDe(R.id.rvPerksKiller) == 1);
        assertEquals(Arrays.asList("Nudo Ciego"), filas(R.id.rvPerksKiller, R.id.imagenPerk, R.id.nombrePerk));
        buscar("ninguna");
        // filasDe is used here instead of filas, because filas keeps waiting for as long as the
        // list is empty.
        App.waitFor("no perk", () -> filasDe(R.id.rvPerksKiller) == 0);
        buscar("");
        App.waitFor("all killer perks", () -> filasDe(R.id.rvPerksKiller) == 6);
    }

    @Test
    public void tappingAPerkInEitherTabOpensItsDetail() {
        App.drawer(activity, R.id.nav_perks);
        filas(R.id.rvPerksSurvi, R.id.imagenPerk, R.id.nombrePerk);
        tocar(R.id.rvPerksSurvi, 1);
        esperarTexto(R.id.nombreInfoPerk, "Manos Firmes");
        assertEquals("Reparas un poco más rápido cuando nadie te mira.", App.text(activity, R.id.descripcionInfoPerk));
        esperarImagen(R.id.imagenInfoPerk);

        // Opening the drawer entry again leaves the perk detail for the perk lists, whose killer
        // tab is then selected.
        App.drawer(activity, R.id.nav_perks);
        App.tab(activity, R.id.tabLayoutPerks, 1);
        filas(R.id.rvPerksKiller, R.id.imagenPerk, R.id.nombrePerk);
        tocar(R.id.rvPerksKiller, 0);
        esperarTexto(R.id.nombreInfoPerk, "Bronce Agrietado");
        assertEquals("Los generadores dañados tardan más en volver a funcionar.", App.text(activity, R.id.descripcionInfoPerk));
        esperarImagen(R.id.imagenInfoPerk);
    }
}
