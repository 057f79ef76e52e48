package de.garravex.aedeliverapp;

/**
 * Vom Compiler generierte Klasse R.
 * Notwendig, um die xml-Ressourcen im Code ansprechen zu können.
 *
 */
@SuppressWarnings("ALL")
public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_launcher_background = 0x7f070093;
        public static int ic_launcher_foreground = 0x7f070094;
        public static int qr_bc2x24 = 0x7f0700e7;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_round = 0x7f0e0001;
    }

    public static final class layout {
        private layout() {
        }

        public static int activity_main = 0x7f0b001c;
        public static int activity_notiz = 0x7f0b001d;
        public static int activity_show_data = 0x7f0b001e;
    }

    public static final class menu {
        private menu() {
        }

        public static int menumain = 0x7f0d0000;
    }

    public static final class string {
        private string() {
        }

        public static int app_name = 0x7f100021;
        public static int Artikeltext = 0x7f100000;
        public static int Empfaenger = 0x7f100001;
        public static int Info1 = 0x7f100002;
        public static int Location = 0x7f100003;
        public static int Menge = 0x7f100004;

    }

    public static final class style {
        private style() {
        }

        public static int Base_Theme_AEDeliverApp = 0x7f11004a;
        public static int Theme_AEDeliverApp = 0x7f110250;
    }

    public static final class id {
        private id() {
        }

        public static int editTextArtNr = 0x7f0800b9;
        public static int editTextArtikelText = 0x7f0800ba;
        public static int editTextEmpfaenger = 0x7f0800bb;
        public static int editTextMenge = 0x7f0800bc;
        public static int editTextinfo1 = 0x7f0800bd;
        public static int editTextlocation = 0x7f0800be;
        public static int buttonSave = 0x7f08006e;
        public static int buttonSignature = 0x7f08006f;
        public static int imageButtonFoto = 0x7f0800f7;
        public static int imageButtonBarcode = 0x7f0800f6;
        public static int imageViewPic1 = 0x7f0800f8;
        public static int textView_demo = 0x7f0801e9;
        public static int drawingView = 0x7f0800b2;
        public static int btnSave = 0x7f08006c;
        public static int btnClear = 0x7f080069;
        public static int btnDelete = 0x7f08006a;
        public static int btnExport = 0x7f08006b;
        public static int txtReport = 0x7f080207;
        public static int myLayout = 0x7f080149;
        public static int header = 0x7f0800e6;
        public static int footer = 0x7f0800d9;
        public static int scroll_view = 0x7f08019e;
        public static int radioGroupOption = 0x7f080188;
        public static int radioOption1 = 0x7f080189;
        public static int menuemain_datenansehen = 0x7f080127;
    }

    public static final class color {
        private color() {
        }

        public static int black = 0x7f050021;
        public static int white = 0x7f0503b1;
    }

    public static final class xml {
        private xml() {
        }

        public static int file_paths = 0x7f130002;

        public static int backup_rules = 0x7f130000;
        public static int data_extraction_rules = 0x7f130001;
    }
}
