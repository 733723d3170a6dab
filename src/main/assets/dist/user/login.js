{"type": "div", "ref": "login", "style": {"backgroundColor": "#FFFFFF"}, "children": [
  {"type": "rich-text", "attr": {"value": "Login"}, "style": {"height": 100, "color": "#1565C0"}},
  {"type": "input", "attr": {"type": "text", "placeholder": "User name"}, "style": {"height": 100}},
  {"type": "input", "attr": {"type": "password", "placeholder": "Password"}, "style": {"height": 100}}
]}
