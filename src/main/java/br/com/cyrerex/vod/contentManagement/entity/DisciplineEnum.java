/*
 * Maps discipline slug strings such as "quimica" or "linguas-estrangeiras" to Android mipmap
 * resource ids: a cover image, an icon, and a rotation of twelve images per discipline. Each
 * static lookup switches on the slug and falls back to the biology resources when the slug is null
 * or unrecognised. getNumberOfDisciplineImages gives the size of the array that getDisciplineImage
 * indexes, so a caller walking the images uses the first to bound the second. The two resolve
 * slugs through separate but identical switches, which must stay in step.
 */
package br.com.cyrerex.vod.contentManagement.entity;

import br.com.cyrerex.vod.R;

/**
 * The constants name the twelve disciplines, but the static methods below key off lowercase slug
 * strings; no method here converts between a constant and its slug.
 */
public enum DisciplineEnum {

    BIOLOGIA,
    QUIMICA,
    FISICA,
    MATEMATICA,
    GEOGRAFIA,
    HISTORIA,
    PORTUGUES,
    REDACAO,
    PROJETOS_ESPECIAIS,
    ATUALIDADES,
    FILOSOFIA_E_SOCIOLOGIA,
    LINGUAS_ESTRANGEIRAS;

    /**
     * Rotation arrays of mipmap ids, twelve entries each, shared by every lookup; they are static
     * and not final, and getDisciplineImages returns the array itself rather than a copy.
     */
    private static Integer[] biologiaImagesArray = new Integer[]{
        R.mipmap.bio_1,
        R.mipmap.bio_3,
        R.mipmap.bio_5,
        R.mipmap.bio_7,
        R.mipmap.bio_9,
        R.mipmap.bio_11,
        R.mipmap.bio_13,
        R.mipmap.bio_15,
        R.mipmap.bio_17,
        R.mipmap.bio_19,
        R.mipmap.bio_21,
        R.mipmap.bio_23
    };
    private static Integer[] quimicaImagesArray = new Integer[]{
        R.mipmap.qui_1,
        R.mipmap.qui_3,
        R.mipmap.qui_5,
        R.mipmap.qui_7,
        R.mipmap.qui_9,
        R.mipmap.qui_11,
        R.mipmap.qui_13,
        R.mipmap.qui_15,
        R.mipmap.qui_17,
        R.mipmap.qui_19,
        R.mipmap.qui_21,
        R.mipmap.qui_23
    };

    private static Integer[] fisicaImagesArray = new Integer[]{
        R.mipmap.fis_1,
        R.mipmap.fis_3,
        R.mipmap.fis_5,
        R.mipmap.fis_7,
        R.mipmap.fis_9,
        R.mipmap.fis_11,
        R.mipmap.fis_13,
        R.mipmap.fis_15,
        R.mipmap.fis_17,
        R.mipmap.fis_19,
        R.mipmap.fis_21,
        R.mipmap.fis_23
    };
    /**
     * The other arrays use the odd suffixes 1 to 23, but this one includes mat_6, mat_12 and
     * mat_18. Its last entry, mat_18, is also what getDisciplineInitialImage returns for
     * "matematica".
     */
    private static Integer[] matematicaImagesArray = new Integer[]{
        R.mipmap.mat_1,
        R.mipmap.mat_3,
        R.mipmap.mat_5,
        R.mipmap.mat_6,
        R.mipmap.mat_7,
        R.mipmap.mat_9,
        R.mipmap.mat_11,
        R.mipmap.mat_12,
        R.mipmap.mat_13,
        R.mipmap.mat_15,
        R.mipmap.mat_17,
        R.mipmap.mat_18
    };
    private static Integer[] geografiaImagesArray = new Integer[]{
        R.mipmap.geo_1,
        R.mipmap.geo_3,
        R.mipmap.geo_5,
        R.mipmap.geo_7,
        R.mipmap.geo_9,
        R.mipmap.geo_11,
        R.mipmap.geo_13,
        R.mipmap.geo_15,
        R.mipmap.geo_17,
        R.mipmap.geo_19,
        R.mipmap.geo_21,
        R.mipmap.geo_23
    };
    private static Integer[] historiaImagesArray = new Integer[]{
        R.mipmap.his_1,
        R.mipmap.his_3,
        R.mipmap.his_5,
        R.mipmap.his_7,
        R.mipmap.his_9,
        R.mipmap.his_11,
        R.mipmap.his_13,
        R.mipmap.his_15,
        R.mipmap.his_17,
        R.mipmap.his_19,
        R.mipmap.his_21,
        R.mipmap.his_23
    };
    private static Integer[] portuguesImagesArray = new Integer[]{
        R.mipmap.por_1,
        R.mipmap.por_3,
        R.mipmap.por_5,
        R.mipmap.por_7,
        R.mipmap.por_9,
        R.mipmap.por_11,
        R.mipmap.por_13,
        R.mipmap.por_15,
        R.mipmap.por_17,
        R.mipmap.por_19,
        R.mipmap.por_21,
        R.mipmap.por_23
    };
    private static Integer[] redacaoImagesArray = new Integer[]{
        R.mipmap.red_1,
        R.mipmap.red_3,
        R.mipmap.red_5,
        R.mipmap.red_7,
        R.mipmap.red_9,
        R.mipmap.red_11,
        R.mipmap.red_13,
        R.mipmap.red_15,
        R.mipmap.red_17,
        R.mipmap.red_19,
        R.mipmap.red_21,
        R.mipmap.red_23
    };
    private static Integer[] projetosImagesArray = new Integer[]{
        R.mipmap.proj_1,
        R.mipmap.proj_3,
        R.mipmap.proj_5,
        R.mipmap.proj_7,
        R.mipmap.proj_9,
        R.mipmap.proj_11,
        R.mipmap.proj_13,
        R.mipmap.proj_15,
        R.mipmap.proj_17,
        R.mipmap.proj_19,
        R.mipmap.proj_21,
        R.mipmap.proj_23
    };
    private static Integer[] atualidadesImagesArray = new Integer[]{
        R.mipmap.atu_1,
        R.mipmap.atu_3,
        R.mipmap.atu_5,
        R.mipmap.atu_7,
        R.mipmap.atu_9,
        R.mipmap.atu_11,
        R.mipmap.atu_13,
        R.mipmap.atu_15,
        R.mipmap.atu_17,
        R.mipmap.atu_19,
        R.mipmap.atu_21,
        R.mipmap.atu_23
    };
    private static Integer[] filosofiaImagesArray = new Integer[]{
        R.mipmap.fil_1,
        R.mipmap.fil_3,
        R.mipmap.fil_5,
        R.mipmap.fil_7,
        R.mipmap.fil_9,
        R.mipmap.fil_11,
        R.mipmap.fil_13,
        R.mipmap.fil_15,
        R.mipmap.fil_17,
        R.mipmap.fil_19,
        R.mipmap.fil_21,
        R.mipmap.fil_23
    };
    private static Integer[] linguasImagesArray = new Integer[]{
        R.mipmap.lin_1,
        R.mipmap.lin_3,
        R.mipmap.lin_5,
        R.mipmap.lin_7,
        R.mipmap.lin_9,
        R.mipmap.lin_11,
        R.mipmap.lin_13,
        R.mipmap.lin_15,
        R.mipmap.lin_17,
        R.mipmap.lin_19,
        R.mipmap.lin_21,
        R.mipmap.lin_23
    };

    /**
     * Returns the cover image for a slug. Eleven slugs map to their resource with suffix 24, and
     * "matematica" maps to mat_18. A null or unknown slug keeps the initial bio_1, not bio_24, so
     * "biologia" and an unrecognised slug get different images. Matching is exact and
     * case-sensitive because a switch on a String uses equals, so "Biologia" falls to default.
     */
    public static int getDisciplineInitialImage(String disciplineSlug) {
        int image = R.mipmap.bio_1;

        // The guard is needed because a switch on a null String throws NullPointerException.
        if (disciplineSlug != null) {

            switch (disciplineSlug) {

                case "biologia":
                    image = R.mipmap.bio_24;
                    break;

                case "quimica":
                    image = R.mipmap.qui_24;
                    break;

                case "fisica":
                    image = R.mipmap.fis_24;
                    break;

                case "matematica":
                    image = R.mipmap.mat_18;
                    break;

                case "geografia":
                    image = R.mipmap.geo_24;
                    break;

                case "historia":
                    image = R.mipmap.his_24;
                    break;

                case "portugues":
                    image = R.mipmap.por_24;
                    break;

                case "redacao":
                    image = R.mipmap.red_24;
                    break;

                case "projetos-especiais":
                    image = R.mipmap.proj_24;
                    break;

                case "atualidades":
                    image = R.mipmap.atu_24;
                    break;

                case "filosofia-e-sociologia":
                    image = R.mipmap.fil_24;
                    break;

                case "linguas-estrangeiras":
                    image = R.mipmap.lin_24;
                    break;

                default:
                    break;
            }

        }

        return image;

    }

    /**
     * Returns the discipline's icon. "biologia", null and any unknown slug all yield
     * R.mipmap.biologia, because that default is set before the switch and the "biologia" case
     * falls through to default without changing it. Some icon names differ from the slug:
     * projetos-especiais maps to projetosespeciais, filosofia-e-sociologia to filosocio, and
     * linguas-estrangeiras to linguas.
     */
    public static int getDisciplineImageIcon(String disciplineSlug) {
        int icon = R.mipmap.biologia;
        if (disciplineSlug != null) {
            switch (disciplineSlug) {
                case "quimica":
                    icon = R.mipmap.quimica;
                    break;
                case "fisica":
                    icon = R.mipmap.fisica;
                    break;
                case "matematica":
                    icon = R.mipmap.matematica;
                    break;
                case "geografia":
                    icon = R.mipmap.geografia;
                    break;
                case "historia":
                    icon = R.mipmap.historia;
                    break;
                case "portugues":
                    icon = R.mipmap.portugues;
                    break;
                case "redacao":
                    icon = R.mipmap.redacao;
                    break;
                case "projetos-especiais":
                    icon = R.mipmap.projetosespeciais;
                    break;
                case "atualidades":
                    icon = R.mipmap.atualidades;
                    break;
                case "filosofia-e-sociologia":
                    icon = R.mipmap.filosocio;
                    break;
                case "linguas-estrangeiras":
                    icon = R.mipmap.linguas;
                    break;
                case "biologia":
                default:
                    break;
            }
        }
        return icon;
    }

    /**
     * Returns the length of the array that getDisciplineImages picks for the same slug, so the
     * valid indices for getDisciplineImage run from 0 to this value minus one. Every array holds
     * 12 entries, so the result is 12 for any input, null included. This switch repeats the
     * mapping in getDisciplineImages, and if one changes without the other the count and the
     * indexed array can disagree.
     */
    public static int getNumberOfDisciplineImages(String disciplineSlug) {
        int length;
        if (disciplineSlug == null) {
            length = biologiaImagesArray.length;
        } else {
            switch (disciplineSlug) {
                case "biologia":
                    length = biologiaImagesArray.length;
                    break;
                case "quimica":
                    length = quimicaImagesArray.length;
                    break;
                case "fisica":
                    length = fisicaImagesArray.length;
                    break;
                case "matematica":
                    length = matematicaImagesArray.length;
                    break;
                case "geografia":
                    length = geografiaImagesArray.length;
                    break;
                case "historia":
                    length = historiaImagesArray.length;
                    break;
                case "portugues":
                    length = portuguesImagesArray.length;
                    break;
                case "redacao":
                    length = redacaoImagesArray.length;
                    break;
                case "projetos-especiais":
                    length = projetosImagesArray.length;
                    break;
                case "atualidades":
                    length = atualidadesImagesArray.length;
                    break;
                case "filosofia-e-sociologia":
                    length = filosofiaImagesArray.length;
                    break;
                case "linguas-estrangeiras":
                    length = linguasImagesArray.length;
                    break;
                default:
                    length = biologiaImagesArray.length;
                    break;
            }
        }
        return length;
    }

    /**
     * Fetches the slug's rotation array and returns the id at indexImg, unboxed to int. There is
     * no bounds check: indexImg must lie in [0, getNumberOfDisciplineImages(slug)), or
     * ArrayIndexOutOfBoundsException is thrown. For example, ("quimica", 2) returns the third
     * entry, R.mipmap.qui_5, and ("xyz", 0) falls back to biology and returns R.mipmap.bio_1.
     */
    public static int getDisciplineImage(String disciplineSlug, int indexImg) {

        Integer[] imagesArray = getDisciplineImages(disciplineSlug);

        return imagesArray[indexImg];

    }

    /**
     * Resolves a slug to its shared array, sending null and unknown slugs to biologiaImagesArray,
     * the same fallback getNumberOfDisciplineImages uses so the count matches the array actually
     * indexed.
     */
    private static Integer[] getDisciplineImages(String disciplineSlug) {
        Integer[] imagesArray;
        if (disciplineSlug == null) {
            imagesArray = biologiaImagesArray;
        } else {
            switch (disciplineSlug) {
                case "biologia":
                    imagesArray = biologiaImagesArray;
                    break;
                case "quimica":
                    imagesArray = quimicaImagesArray;
                    break;
                case "fisica":
                    imagesArray = fisicaImagesArray;
                    break;
                case "matematica":
                    imagesArray = matematicaImagesArray;
                    break;
                case "geografia":
                    imagesArray = geografiaImagesArray;
                    break;
                case "historia":
                    imagesArray = historiaImagesArray;
                    break;
                case "portugues":
                    imagesArray = portuguesImagesArray;
                    break;
                case "redacao":
                    imagesArray = redacaoImagesArray;
                    break;
                case "projetos-especiais":
                    imagesArray = projetosImagesArray;
                    break;
                case "atualidades":
                    imagesArray = atualidadesImagesArray;
                    break;
                case "filosofia-e-sociologia":
                    imagesArray = filosofiaImagesArray;
                    break;
                case "linguas-estrangeiras":
                    imagesArray = linguasImagesArray;
                    break;
                default:
                    imagesArray = biologiaImagesArray;
                    break;
            }
        }
        return imagesArray;
    }

}
